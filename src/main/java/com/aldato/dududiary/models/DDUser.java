/*
 * Maps a user to the "users" table through @ColumnInfo fields and content URIs built under
 * DDDAO.CONTENT_URI. Several helpers derive display text from role and children. For a teacher
 * this is the name with a teacher suffix. For a parent it is a label built from each child's
 * relation. Before saving, toContentValues turns oauthAccounts into a JSON string, and after
 * loading, restore parses that column back into the list, so the two calls have to be used as a
 * pair.
 */
package com.aldato.dududiary.models;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldato.dududiary.app.a.ColumnInfo;
import com.aldato.dududiary.app.a.FieldFlag;
import com.aldato.dududiary.app.a.TableColumn;
import com.aldato.dududiary.provider.dao.DDDAO;
import com.aldato.dududiary.provider.dao.DatabaseColumns;
import com.aldato.dududiary.utilities.DDUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

@TableColumn(table = "users")
public class DDUser extends DDDAORemote implements DatabaseColumns.UserColumns, Serializable {

    public static final String TAG = "DAOStudent";
    public static final String URL_PATH = "users";
    public static final String CLASS_ADMINS_PATH = "class_admins";
    public static final String STUDENT_PARENTS_PATH = "student_parents";
    public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.aldato.user";
    public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.aldato.user";
    /**
     * Both of these URIs append one path segment to the shared provider URI, next to the users URI
     * below.
     */
    public static final Uri CLASS_ADMINS_CONTENT_URI =
            DDDAO.CONTENT_URI.buildUpon().appendPath(CLASS_ADMINS_PATH).build();
    public static final Uri STUDENT_PARENTS_CONTENT_URI =
            DDDAO.CONTENT_URI.buildUpon().appendPath(STUDENT_PARENTS_PATH).build();
    @FieldFlag
    public static final Uri CONTENT_URI =
           DDDAO.CONTENT_URI.buildUpon().appendPath(URL_PATH).build();

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    @ColumnInfo(columnName = "role")
    public String role;
    @ColumnInfo(columnName = "avatarUrlSmall")
    public String avatarUrlSmall;
    @ColumnInfo(columnName = "avatarUrlThumb")
    public String avatarUrlThumb;
    @ColumnInfo(columnName = "full_name")
    public String fullName;
    @ColumnInfo(columnName = "mobile_phone")
    public String mobilePhone;
    @ColumnInfo(columnName = "is_activated")
    public boolean isActivated;
    @ColumnInfo(columnName = "phone_verified")
    public boolean phoneVerified;
    @ColumnInfo(columnName = "email_verified")
    public boolean emailVerified;
    @ColumnInfo(columnName = "email")
    public String email;
    @ColumnInfo(columnName = "gender")
    public String gender;
    public boolean hasPassword;

    public ArrayList<DDChildren> children; // 非数据库字段

    @ColumnInfo(columnName = "oauth_accounts_string")
    public String oauthAccountsString;
    /**
     * Stored only indirectly, as JSON in oauthAccountsString, through toContentValues and restore.
     */
    public ArrayList<DDOauthAccount> oauthAccounts;

    @ColumnInfo(columnName = "relation_name")
    public String relationName;
    public int relationCode;

    /**
     * A null role counts as not a teacher.
     */
    public boolean isTeacher() {
        if (this.role == null) {
            return false;
        }

        return this.role.equals("teacher");
    }

    public boolean isParent() {
        return "parent".equals(this.role);
    }

    public boolean isMale() {
        return "M".equals(gender);
    }

    public boolean isFemale() {
        return "F".equals(gender);
    }

    public String getName() {
        if (fullName == null) {
            return "";
        }

        return fullName;
    }

    /**
     * For a non-teacher, the result is the name followed by the relation label in parentheses,
     * with that part shown in gray. For example, the name "Li" (length 2) and the label "A嘟妈"
     * (length 3) give a span from 2 to 2+2+3=7, which covers "(A嘟妈)". If there are no children,
     * the result is the bare name.
     */
    public CharSequence getFullDisplayName() {
        if (isTeacher()) {
            return getDisplayName();
        } else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getName());
            CharSequence simpleRelationName = getRelationName();
            if (simpleRelationName != null) {
                stringBuilder.append("(");
                stringBuilder.append(simpleRelationName);
                stringBuilder.append(")");

                int foreColor = Color.GRAY;
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(foreColor);
                // the span covers the parentheses as well as the relation name
                stringBuilder.setSpan(colorSpan, getName().length(),
                        getName().length() + 2 + simpleRelationName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            return stringBuilder;
        }
    }

    /**
     * Teachers get the 老师 suffix unless the name already ends with it. Parents without children
     * show their name. Parents with children show getRelationName instead of their own name.
     */
    public CharSequence getDisplayName() {
        if (isTeacher()) {
            return getName().endsWith("老师") ? getName() : getName() + "老师";
        }

        if (children == null || children.size() == 0) {
            return getName();
        }

        CharSequence relationName = getRelationName();
        return relationName;
    }

    /**
     * The first child whose relation is 爸爸 or 妈妈 decides the result, so the children's order
     * matters. If no child matches, or the list is null, the result is 家长.
     */
    public CharSequence getSimpeRelationName() {
        if (isTeacher()) {
            return "老师";
        }

        if (children != null) {
            for (DDChildren child : children) {
                if (child.relation != null && child.relation.equals("爸爸")) {
                    return "嘟爸";
                }

                if (child.relation != null && child.relation.equals("妈妈")) {
                    return "嘟妈";
                }
            }
        }

        return "家长";
    }

    /**
     * Splits the children into three groups by relation: 妈妈, 爸爸, and everything else, including a
     * null relation. The output lists mothers, then fathers, then others. Within a group, names
     * are joined with 、 and followed by the group suffix. For example, A (妈妈), B (妈妈) and C (爸爸)
     * give "A、B嘟妈, C嘟爸". A null or empty list returns null.
     */
    public CharSequence getRelationName() {
        if (children != null
                && children.size() != 0) {
            StringBuilder relationNamesBuilder = new StringBuilder();

            ArrayList<DDChildren> dads = new ArrayList<DDChildren>();
            ArrayList<DDChildren> moms = new ArrayList<DDChildren>();
            ArrayList<DDChildren> others = new ArrayList<DDChildren>();
            for (DDChildren child : this.children) {
                if ("爸爸".equals(child.relation)) {
                    dads.add(child);
                } else if ("妈妈".equals(child.relation)) {
                    moms.add(child);
                } else {
                    others.add(child);
                }
            }

            if (moms.size() > 0) {
                // The lambda casts each element back to DDChildren and supplies its fullName as
                // the text to join.
                relationNamesBuilder.append(DDUtils.join("、", moms, (i) -> {
                    DDChildren c = (DDChildren) i;
                    return c.fullName;
                }));
                relationNamesBuilder.append("嘟妈");

                // The ", " separator is added only when a later group will follow, so the result
                // never ends with a separator.
                if (dads.size() > 0 || others.size() > 0) {
                    relationNamesBuilder.append(", ");
                }
            }

            if (dads.size() > 0) {
                relationNamesBuilder.append(DDUtils.join("、", dads, (i) -> {
                    DDChildren c = (DDChildren) i;
                    return c.fullName;
                }));
                relationNamesBuilder.append("嘟爸");

                if (others.size() > 0) {
                    relationNamesBuilder.append(", ");
                }
            }

            if (others.size() > 0) {
                relationNamesBuilder.append(DDUtils.join("、", others, (i) -> {
                    DDChildren c = (DDChildren) i;
                    return c.fullName;
                }));
                relationNamesBuilder.append("家长");
            }

            return relationNamesBuilder;
        } else {
            return null;
        }
    }

    // 把oauthAccounts 转成Json，从数据库获得后再转成ArrayList
    @Override
    public ContentValues toContentValues() {
        // oauthAccounts is written to JSON before super builds the values, so the stored column
        // reflects the current list. When the list is null, the previous oauthAccountsString is
        // kept unchanged.
        if (oauthAccounts != null) {
            Gson gson = new Gson();
            oauthAccountsString = gson.toJson(oauthAccounts);
        }
        return super.toContentValues();
    }

    @Override
    public DDUser restore(Context context, Cursor cursor) {
        // super.restore has to run first because it fills oauthAccountsString from the cursor, and
        // that string is then parsed back into the list.
        super.restore(context, cursor);

        if (oauthAccountsString != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<Collection<DDOauthAccount>>(){}.getType();
            oauthAccounts = gson.fromJson(oauthAccountsString, listType);
        }
        return this;
    }

    /**
     * Requires a password and at least one login that is both present and verified, either email
     * or mobile phone.
     */
    public boolean hasLoginAndPassword() {
        return hasPassword && hasLogin();
    }

    private boolean hasLogin() {
        return (email != null && emailVerified) ||
        (mobilePhone != null && phoneVerified);
    }

    @Override
    protected int addSaveOps(ArrayList<ContentProviderOperation> ops) {
        // Adds exactly one insert and returns its position in ops. For example, if ops already
        // holds 3 operations, the method returns 3.
        ops.add(ContentProviderOperation
                .newInsert(CONTENT_URI)
                .withValues(toContentValues())
                .build());
        return ops.size() - 1;
    }

    /**
     * Returns the first account whose oauthType equals the enum's toString(). It returns null when
     * the list is null, empty or has no match.
     */
    public DDOauthAccount oauthAccountByType(DDOauthAccount.AccountType type) {
        if (this.oauthAccounts == null || this.oauthAccounts.size() == 0) {
            return null;
        }

        for (DDOauthAccount oauth : this.oauthAccounts) {
            if (oauth.oauthType.equals(type.toString())) {
                return oauth;
            }
        }

        return null;
    }
}
