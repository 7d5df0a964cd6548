/*
 * Builds a lookup table that pairs each of 28 app model classes with a small factory that turns an
 * instance of that class into its matching $$Parcelable wrapper. The constructor fills a HashMap
 * once, keyed by the model's Class object, and get() hands that same map to any consumer of the
 * Repository interface. Each nested factory holds no state and only passes the object it receives
 * to the wrapper's one-argument constructor. Supporting another model takes both a new factory
 * class and a matching put call in the constructor, because a class with no entry has no factory
 * to find.
 */
package org.parceler;

import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDClassRecord$$Parcelable;
import com.aldato.dududiary.models.DDDuplicatedStudentsInClass;
import com.aldato.dududiary.models.DDDuplicatedStudentsInClass$$Parcelable;
import com.aldato.dududiary.models.DDMonthlyNote;
import com.aldato.dududiary.models.DDMonthlyNote$$Parcelable;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDNoteContent$$Parcelable;
import com.aldato.dududiary.models.DDParents;
import com.aldato.dududiary.models.DDParents$$Parcelable;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDPhoto$$Parcelable;
import com.aldato.dududiary.models.DDPhotoTag;
import com.aldato.dududiary.models.DDPhotoTag$$Parcelable;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDPost$$Parcelable;
import com.aldato.dududiary.models.DDPostMeta;
import com.aldato.dududiary.models.DDPostMeta$$Parcelable;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDStudent$$Parcelable;
import com.aldato.dududiary.models.DDStudentWithSameName;
import com.aldato.dududiary.models.DDStudentWithSameName$$Parcelable;
import com.aldato.dududiary.models.DDStudentsWithSameName;
import com.aldato.dududiary.models.DDStudentsWithSameName$$Parcelable;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.network.models.DDChildrens$$Parcelable;
import com.aldato.dududiary.network.models.DDClassNotifications;
import com.aldato.dududiary.network.models.DDClassNotifications$$Parcelable;
import com.aldato.dududiary.network.models.DDClassRecords;
import com.aldato.dududiary.network.models.DDClassRecords$$Parcelable;
import com.aldato.dududiary.network.models.DDError;
import com.aldato.dududiary.network.models.DDError$$Parcelable;
import com.aldato.dududiary.network.models.DDErrors;
import com.aldato.dududiary.network.models.DDErrors$$Parcelable;
import com.aldato.dududiary.network.models.DDHjyUser;
import com.aldato.dududiary.network.models.DDHjyUser$$Parcelable;
import com.aldato.dududiary.network.models.DDPointCategories;
import com.aldato.dududiary.network.models.DDPointCategories$$Parcelable;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.network.models.DDPosts$$Parcelable;
import com.aldato.dududiary.network.models.DDRequestHjyUser;
import com.aldato.dududiary.network.models.DDRequestHjyUser$$Parcelable;
import com.aldato.dududiary.network.models.DDRequestMonthlyNote;
import com.aldato.dududiary.network.models.DDRequestMonthlyNote$$Parcelable;
import com.aldato.dududiary.network.models.DDRequestMonthlyNotes;
import com.aldato.dududiary.network.models.DDRequestMonthlyNotes$$Parcelable;
import com.aldato.dududiary.network.models.DDRequestOauthAccount;
import com.aldato.dududiary.network.models.DDRequestOauthAccount$$Parcelable;
import com.aldato.dududiary.network.models.DDRequestPhoto;
import com.aldato.dududiary.network.models.DDRequestPhoto$$Parcelable;
import com.aldato.dududiary.network.models.DDRequestPointCategory;
import com.aldato.dududiary.network.models.DDRequestPointCategory$$Parcelable;
import com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper;
import com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper$$Parcelable;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.network.models.DDStudents$$Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The map's raw Class keys do not tie a key to its factory's type argument, so the match between
 * each model and its factory rests only on the put calls in the constructor.
 */
public class Parceler$$Parcels implements Repository<Parcels.ParcelableFactory> {

    /**
     * Keyed by Class equality, so a subclass of a registered model (for example, a subclass of
     * DDPost) finds no entry unless the caller also tries its superclasses. The field is final, so
     * the reference never changes after construction, but the map it points to can still be
     * modified.
     */
    private final Map<Class, Parcels.ParcelableFactory> factories;

    public Parceler$$Parcels() {
        // HashMap keeps no insertion order, so reordering the put calls below changes nothing for
        // lookups. Only which factory sits under which key matters.
        factories = new HashMap<Class, Parcels.ParcelableFactory>();
        // Each key appears once among these puts. If a key were repeated, the later put would
        // silently replace the earlier factory.
        factories.put(DDClassNotifications.class, new DDClassNotificationsParcelableFactory());
        factories.put(DDRequestMonthlyNotes.class, new DDRequestMonthlyNotesParcelableFactory());
        factories.put(DDNoteContent.class, new DDNoteContentParcelableFactory());
        factories.put(DDError.class, new DDErrorParcelableFactory());
        factories.put(DDStudentWithSameName.class, new DDStudentWithSameNameParcelableFactory());
        factories.put(DDDuplicatedStudentsInClass.class, new DDDuplicatedStudentsInClassParcelableFactory());
        factories.put(DDClassRecord.class, new DDClassRecordParcelableFactory());
        factories.put(DDStudentsWithSameName.class, new DDStudentsWithSameNameParcelableFactory());
        factories.put(DDParents.class, new DDParentsParcelableFactory());
        factories.put(DDPosts.class, new DDPostsParcelableFactory());
        factories.put(DDRequestOauthAccount.class, new DDRequestOauthAccountParcelableFactory());
        factories.put(DDRequestMonthlyNote.class, new DDRequestMonthlyNoteParcelableFactory());
        factories.put(DDHjyUser.class, new DDHjyUserParcelableFactory());
        factories.put(DDErrors.class, new DDErrorsParcelableFactory());
        factories.put(DDPhoto.class, new DDPhotoParcelableFactory());
        factories.put(DDPost.class, new DDPostParcelableFactory());
        factories.put(DDChildrens.class, new DDChildrensParcelableFactory());
        factories.put(DDRequestHjyUser.class, new DDRequestHjyUserParcelableFactory());
        factories.put(DDStudent.class, new DDStudentParcelableFactory());
        factories.put(DDPointCategories.class, new DDPointCategoriesParcelableFactory());
        factories.put(DDRequestPointCategoryWrapper.class, new DDRequestPointCategoryWrapperParcelableFactory());
        factories.put(DDMonthlyNote.class, new DDMonthlyNoteParcelableFactory());
        factories.put(DDRequestPointCategory.class, new DDRequestPointCategoryParcelableFactory());
        factories.put(DDClassRecords.class, new DDClassRecordsParcelableFactory());
        factories.put(DDRequestPhoto.class, new DDRequestPhotoParcelableFactory());
        factories.put(DDStudents.class, new DDStudentsParcelableFactory());
        factories.put(DDPhotoTag.class, new DDPhotoTagParcelableFactory());
        // A model class missing from this list has no key, so a map lookup for it returns null
        // instead of a factory.
        factories.put(DDPostMeta.class, new DDPostMetaParcelableFactory());
    }

    @Override
    public Map<Class, Parcels.ParcelableFactory> get() {
        // Returns the field itself, not a copy. Every caller therefore shares the one table built
        // in the constructor, and a put or remove through the returned map changes it for all of
        // them.
        return factories;
    }

    /**
     * Has no fields, so the single instance stored in the map can serve every call. The return
     * type DDClassNotifications$$Parcelable is narrower than the interface's, which Java allows as
     * a covariant return.
     */
    private static final class DDClassNotificationsParcelableFactory implements Parcels.ParcelableFactory<DDClassNotifications> {

        /**
         * When this is called through the map's raw ParcelableFactory type, erasure routes the
         * argument through a cast to DDClassNotifications. Any other object fails with
         * ClassCastException before this body runs.
         */
        @Override
        public DDClassNotifications$$Parcelable buildParcelable(DDClassNotifications input) {
            return new DDClassNotifications$$Parcelable(input);
        }

    }

    /**
     * Wraps DDRequestMonthlyNotes from the network models package. It is reached only under the
     * DDRequestMonthlyNotes.class key, not under DDRequestMonthlyNote.class, which has its own
     * factory.
     */
    private static final class DDRequestMonthlyNotesParcelableFactory implements Parcels.ParcelableFactory<DDRequestMonthlyNotes> {

        @Override
        public DDRequestMonthlyNotes$$Parcelable buildParcelable(DDRequestMonthlyNotes input) {
            return new DDRequestMonthlyNotes$$Parcelable(input);
        }

    }

    /**
     * Each call creates a new DDNoteContent$$Parcelable, so wrapping the same note twice gives two
     * distinct wrapper objects.
     */
    private static final class DDNoteContentParcelableFactory implements Parcels.ParcelableFactory<DDNoteContent> {

        @Override
        public DDNoteContent$$Parcelable buildParcelable(DDNoteContent input) {
            return new DDNoteContent$$Parcelable(input);
        }

    }

    /**
     * Handles a single DDError. DDErrors is a separate key with its own factory, so a DDErrors
     * object is never wrapped here.
     */
    private static final class DDErrorParcelableFactory implements Parcels.ParcelableFactory<DDError> {

        @Override
        public DDError$$Parcelable buildParcelable(DDError input) {
            return new DDError$$Parcelable(input);
        }

    }

    /**
     * Serves DDStudentWithSameName only. The plural DDStudentsWithSameName is registered
     * separately below.
     */
    private static final class DDStudentWithSameNameParcelableFactory implements Parcels.ParcelableFactory<DDStudentWithSameName> {

        @Override
        public DDStudentWithSameName$$Parcelable buildParcelable(DDStudentWithSameName input) {
            return new DDStudentWithSameName$$Parcelable(input);
        }

    }

    /**
     * Builds DDDuplicatedStudentsInClass$$Parcelable from the given instance. A null argument is
     * passed straight to that constructor with no check here.
     */
    private static final class DDDuplicatedStudentsInClassParcelableFactory implements Parcels.ParcelableFactory<DDDuplicatedStudentsInClass> {

        @Override
        public DDDuplicatedStudentsInClass$$Parcelable buildParcelable(DDDuplicatedStudentsInClass input) {
            return new DDDuplicatedStudentsInClass$$Parcelable(input);
        }

    }

    /**
     * Handles a single DDClassRecord. The plural DDClassRecords from the network models package
     * has its own factory further down.
     */
    private static final class DDClassRecordParcelableFactory implements Parcels.ParcelableFactory<DDClassRecord> {

        @Override
        public DDClassRecord$$Parcelable buildParcelable(DDClassRecord input) {
            return new DDClassRecord$$Parcelable(input);
        }

    }

    /**
     * Separate from the singular DDStudentWithSameName factory because the map matches only exact
     * classes.
     */
    private static final class DDStudentsWithSameNameParcelableFactory implements Parcels.ParcelableFactory<DDStudentsWithSameName> {

        @Override
        public DDStudentsWithSameName$$Parcelable buildParcelable(DDStudentsWithSameName input) {
            return new DDStudentsWithSameName$$Parcelable(input);
        }

    }

    /**
     * Same pattern: takes a DDParents and returns its wrapper without reading or changing the
     * input here.
     */
    private static final class DDParentsParcelableFactory implements Parcels.ParcelableFactory<DDParents> {

        @Override
        public DDParents$$Parcelable buildParcelable(DDParents input) {
            return new DDParents$$Parcelable(input);
        }

    }

    /**
     * Handles DDPosts from the network models package. A single DDPost uses the DDPost factory
     * instead.
     */
    private static final class DDPostsParcelableFactory implements Parcels.ParcelableFactory<DDPosts> {

        @Override
        public DDPosts$$Parcelable buildParcelable(DDPosts input) {
            return new DDPosts$$Parcelable(input);
        }

    }

    /**
     * Wraps DDRequestOauthAccount by passing the input object directly to the wrapper constructor.
     */
    private static final class DDRequestOauthAccountParcelableFactory implements Parcels.ParcelableFactory<DDRequestOauthAccount> {

        @Override
        public DDRequestOauthAccount$$Parcelable buildParcelable(DDRequestOauthAccount input) {
            return new DDRequestOauthAccount$$Parcelable(input);
        }

    }

    /**
     * Handles a single DDRequestMonthlyNote. It is kept apart from the plural
     * DDRequestMonthlyNotes, which has its own key.
     */
    private static final class DDRequestMonthlyNoteParcelableFactory implements Parcels.ParcelableFactory<DDRequestMonthlyNote> {

        @Override
        public DDRequestMonthlyNote$$Parcelable buildParcelable(DDRequestMonthlyNote input) {
            return new DDRequestMonthlyNote$$Parcelable(input);
        }

    }

    /**
     * Wraps DDHjyUser. DDRequestHjyUser is a different class with its own entry.
     */
    private static final class DDHjyUserParcelableFactory implements Parcels.ParcelableFactory<DDHjyUser> {

        @Override
        public DDHjyUser$$Parcelable buildParcelable(DDHjyUser input) {
            return new DDHjyUser$$Parcelable(input);
        }

    }

    /**
     * Handles the DDErrors type only. A lone DDError goes through the DDError factory.
     */
    private static final class DDErrorsParcelableFactory implements Parcels.ParcelableFactory<DDErrors> {

        @Override
        public DDErrors$$Parcelable buildParcelable(DDErrors input) {
            return new DDErrors$$Parcelable(input);
        }

    }

    /**
     * Handles DDPhoto from the models package. DDRequestPhoto and DDPhotoTag each have their own
     * key and factory.
     */
    private static final class DDPhotoParcelableFactory implements Parcels.ParcelableFactory<DDPhoto> {

        @Override
        public DDPhoto$$Parcelable buildParcelable(DDPhoto input) {
            return new DDPhoto$$Parcelable(input);
        }

    }

    /**
     * Returns a new DDPost$$Parcelable for each DDPost passed in.
     */
    private static final class DDPostParcelableFactory implements Parcels.ParcelableFactory<DDPost> {

        @Override
        public DDPost$$Parcelable buildParcelable(DDPost input) {
            return new DDPost$$Parcelable(input);
        }

    }

    /**
     * Registered under DDChildrens.class, the name exactly as the import gives it.
     */
    private static final class DDChildrensParcelableFactory implements Parcels.ParcelableFactory<DDChildrens> {

        @Override
        public DDChildrens$$Parcelable buildParcelable(DDChildrens input) {
            return new DDChildrens$$Parcelable(input);
        }

    }

    /**
     * Wraps DDRequestHjyUser. It is kept apart from DDHjyUser because the keys are matched by
     * exact class.
     */
    private static final class DDRequestHjyUserParcelableFactory implements Parcels.ParcelableFactory<DDRequestHjyUser> {

        @Override
        public DDRequestHjyUser$$Parcelable buildParcelable(DDRequestHjyUser input) {
            return new DDRequestHjyUser$$Parcelable(input);
        }

    }

    /**
     * Handles a single DDStudent. The DDStudents collection type has its own factory near the end.
     */
    private static final class DDStudentParcelableFactory implements Parcels.ParcelableFactory<DDStudent> {

        @Override
        public DDStudent$$Parcelable buildParcelable(DDStudent input) {
            return new DDStudent$$Parcelable(input);
        }

    }

    /**
     * Wraps DDPointCategories from the network models package.
     */
    private static final class DDPointCategoriesParcelableFactory implements Parcels.ParcelableFactory<DDPointCategories> {

        @Override
        public DDPointCategories$$Parcelable buildParcelable(DDPointCategories input) {
            return new DDPointCategories$$Parcelable(input);
        }

    }

    /**
     * Handles DDRequestPointCategoryWrapper. DDRequestPointCategory has its own separate entry.
     */
    private static final class DDRequestPointCategoryWrapperParcelableFactory implements Parcels.ParcelableFactory<DDRequestPointCategoryWrapper> {

        @Override
        public DDRequestPointCategoryWrapper$$Parcelable buildParcelable(DDRequestPointCategoryWrapper input) {
            return new DDRequestPointCategoryWrapper$$Parcelable(input);
        }

    }

    /**
     * Handles DDMonthlyNote from the models package. The request-side DDRequestMonthlyNote is a
     * different key.
     */
    private static final class DDMonthlyNoteParcelableFactory implements Parcels.ParcelableFactory<DDMonthlyNote> {

        @Override
        public DDMonthlyNote$$Parcelable buildParcelable(DDMonthlyNote input) {
            return new DDMonthlyNote$$Parcelable(input);
        }

    }

    /**
     * Wraps DDRequestPointCategory. It is never reached for a DDRequestPointCategoryWrapper
     * object, since that class has its own key.
     */
    private static final class DDRequestPointCategoryParcelableFactory implements Parcels.ParcelableFactory<DDRequestPointCategory> {

        @Override
        public DDRequestPointCategory$$Parcelable buildParcelable(DDRequestPointCategory input) {
            return new DDRequestPointCategory$$Parcelable(input);
        }

    }

    /**
     * Handles the plural DDClassRecords. It is distinct from the single DDClassRecord factory
     * above.
     */
    private static final class DDClassRecordsParcelableFactory implements Parcels.ParcelableFactory<DDClassRecords> {

        @Override
        public DDClassRecords$$Parcelable buildParcelable(DDClassRecords input) {
            return new DDClassRecords$$Parcelable(input);
        }

    }

    /**
     * Wraps DDRequestPhoto. It does not serve DDPhoto, which has its own entry.
     */
    private static final class DDRequestPhotoParcelableFactory implements Parcels.ParcelableFactory<DDRequestPhoto> {

        @Override
        public DDRequestPhoto$$Parcelable buildParcelable(DDRequestPhoto input) {
            return new DDRequestPhoto$$Parcelable(input);
        }

    }

    /**
     * Handles DDStudents from the network models package. A single DDStudent uses its own factory.
     */
    private static final class DDStudentsParcelableFactory implements Parcels.ParcelableFactory<DDStudents> {

        @Override
        public DDStudents$$Parcelable buildParcelable(DDStudents input) {
            return new DDStudents$$Parcelable(input);
        }

    }

    /**
     * Wraps DDPhotoTag. The map key DDPhotoTag.class is the only way a lookup reaches this
     * factory.
     */
    private static final class DDPhotoTagParcelableFactory implements Parcels.ParcelableFactory<DDPhotoTag> {

        @Override
        public DDPhotoTag$$Parcelable buildParcelable(DDPhotoTag input) {
            return new DDPhotoTag$$Parcelable(input);
        }

    }

    /**
     * Last of the 28 factories, each matching one put in the constructor. It wraps DDPostMeta in
     * the same way as the others.
     */
    private static final class DDPostMetaParcelableFactory implements Parcels.ParcelableFactory<DDPostMeta> {

        @Override
        public DDPostMeta$$Parcelable buildParcelable(DDPostMeta input) {
            return new DDPostMeta$$Parcelable(input);
        }

    }

}
