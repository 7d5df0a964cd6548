/*
 * Keeps one profile per role in JsonSettings under "extras_user_profile_" plus the role, and the
 * active role under "extras_current_role". The current profile and role are cached in static
 * fields. saveUserProfiles stores a batch and picks the current profile. getCurrentUserProfile
 * loads the current profile lazily and, if no role was ever stored, migrates the old
 * single-profile key. switchRole and notifyProfileUpdated refresh the cache. The instance name
 * helpers first copy this profile's role and name into the linked DDUser, then delegate to it.
 */
package com.aldato.dududiary.models;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.aldato.dududiary.app.c.JsonSettings;
import com.aldato.dududiary.app.c.SettingsStore;

import java.io.Serializable;
import java.util.ArrayList;

public class DDUserProfile implements Serializable {
    private final static String TAG = DDUserProfile.class.getSimpleName();

    public int remoteId;
    public String role;
    public String createdAt;
    public String updatedAt;

    public String avatarUrlSmall;
    public String avatarUrlThumb;
    public String fullName;
    public String firstName;
    public String lastName;
    public String dateOfBirth;
    public String gender;
    public String hobby;
    public String bio;

    public String schoolId;
    public String schoolName;

    public DDUser user;

    /**
     * Shared across the whole process. A null value means not loaded yet, and notifyProfileUpdated
     * sets it back to null to force a reload.
     */
    private static DDUserProfile sCurrentUserProfile;

    private static String sCurrentRole;

    public static void saveUserProfiles(Context context, ArrayList<DDUserProfile> userProfiles) {
        String currentRole = JsonSettings.getString(context, "extras_current_role");
        // The list must not be empty. Its first element is the fallback when no stored role
        // matches any profile.
        DDUserProfile profileToSave = userProfiles.get(0);
        // Each profile is stored under its own role key, so if two profiles share a role, the one
        // later in the list overwrites the earlier.
        for (DDUserProfile profile : userProfiles) {
            JsonSettings.putObject(context, "extras_user_profile_" +
                    profile.role, profile);
            if (currentRole != null) {
                // When a role is already stored, the last profile with that role becomes current.
                if (profile.role.equals(currentRole)) {
                    profileToSave = profile;
                }
            }
            else {
                // without a stored role, the earliest created profile becomes current
                if (profile.createdAt.compareTo(profileToSave.createdAt) < 0) {
                    profileToSave = profile;
                }
            }
        }
        sCurrentUserProfile = profileToSave;
        sCurrentRole = profileToSave.role;
        JsonSettings.putString(context, "extras_current_role", sCurrentRole);

        // save oauthAccounts
        SettingsStore.clearOauthAccounts(context);
        if (profileToSave.user.oauthAccounts != null
                && profileToSave.user.oauthAccounts.size() > 0) {
            SettingsStore.saveOauthAccounts(context, profileToSave.user.oauthAccounts);
        }
    }


    /**
     * Stores the profile only. The current role and the cached profile stay unchanged until
     * notifyProfileUpdated or switchRole reloads them.
     */
    public static void saveUserProfile(Context context, DDUserProfile userProfile) {
        JsonSettings.putObject(context, "extras_user_profile_" +
                userProfile.role, userProfile);
    }

    /**
     * Runs only when no current role is stored. It moves a profile kept under the old
     * "extras_user_profile" key into the per-role scheme through saveUserProfiles, which also sets
     * the current role. It then deletes the old key. The save happens before the delete, so the
     * data is never held by neither key.
     */
    public static void doMigration(Context context) {
        String currentRole = JsonSettings.getString(context, "extras_current_role");
        if (currentRole == null) {
            DDUserProfile userProfile = JsonSettings.getObject(context, "extras_user_profile",
                    DDUserProfile.class);
            if (userProfile != null) {
                ArrayList<DDUserProfile> userProfiles = new ArrayList<DDUserProfile>();
                userProfiles.add(userProfile);
                saveUserProfiles(context, userProfiles);
                JsonSettings.removeKey(context, "extras_user_profile");
            }
        }
    }

    /**
     * When no role is stored, the result is whatever migration set, which may be null. When a role
     * exists but its profile key is missing, the result is null and the load is tried again on the
     * next call.
     */
    public static DDUserProfile getCurrentUserProfile(Context context) {
        if (sCurrentUserProfile == null) {
            if (sCurrentRole == null) {
                sCurrentRole = JsonSettings.getString(context, "extras_current_role");
                if (sCurrentRole == null) {
                    doMigration(context);
                    return sCurrentUserProfile;
                }
            }
            sCurrentUserProfile = JsonSettings.getObject(context, "extras_user_profile_" +
                    sCurrentRole, DDUserProfile.class);
        }

        return sCurrentUserProfile;
    }

    public static DDUserProfile getUserProfileForRole(Context context, UserRole role) {
        return JsonSettings.getObject(context, "extras_user_profile_" +
                role.toString(), DDUserProfile.class);
    }

    /**
     * Does nothing unless a profile is already stored for the target role, so the current role
     * always points at a stored profile.
     */
    public static void switchRole(Context context, UserRole role) {
        String roleString = role.toString();
        if (DDUserProfile.getUserProfileForRole(context, role) != null) {
            sCurrentRole = roleString;
            JsonSettings.putString(context, "extras_current_role", sCurrentRole);
            sCurrentUserProfile = JsonSettings.getObject(context, "extras_user_profile_" +
                    sCurrentRole, DDUserProfile.class);
        }
    }

    public enum UserRole {
        ROLE_TEACHER("teacher"),
        ROLE_PARENT("parent");

        private final String mRole;

        UserRole(String role) {
            mRole = role;
        }

        @Override
        public String toString() {
            return mRole;
        }
    }

    /**
     * Callers need a stored profile, because getCurrentUserProfile returns null when none exists.
     */
    public static String currentRole(Context context) {
        return getCurrentUserProfile(context).role;
    }

    public static boolean currentIsTeacher(Context context) {
        return currentRole(context).equals("teacher");
    }

    /**
     * True only when both a parent profile and a teacher profile are stored.
     */
    public static boolean hasMultipleProfile(Context context) {
        return DDUserProfile.getUserProfileForRole(context,
                DDUserProfile.UserRole.ROLE_PARENT) != null
                && DDUserProfile.getUserProfileForRole(context,
                DDUserProfile.UserRole.ROLE_TEACHER) != null;
    }

    public boolean isTeacher() {
        return this.role != null && this.role.equals("teacher");
    }

    public boolean isParent() {
        return this.role != null && this.role.equals("parent");
    }

    public boolean isActivated() {
        return user.isActivated;
    }

    public boolean isPhoneVerified() {
        return user.phoneVerified;
    }

    public boolean isEmailVerified() {
        return user.emailVerified;
    }

    /**
     * Fills only the user's missing role and fullName, so values already on the user take
     * precedence. This must run before delegating, because DDUser's name helpers read role and
     * fullName.
     */
    private void setUserAttributes() {
        if (user.role == null) {
            user.role = this.role;
        }
        if (user.fullName == null) {
            user.fullName = this.fullName;
        }
    }

    public CharSequence getRelationName() {
        setUserAttributes();
        return user.getRelationName();
    }

    public CharSequence getDisplayName() {
        setUserAttributes();
        return user.getDisplayName();
    }

    public CharSequence getFullDisplayName() {
        setUserAttributes();
        return user.getFullDisplayName();
    }

    public int userId() {
        return user.remoteId;
    }

    public boolean isMale() {
        return "M".equals(gender);
    }

    public boolean isFemale() {
        return "F".equals(gender);
    }

    /**
     * The profile is reloaded from settings before the broadcast, so receivers that call
     * getCurrentUserProfile see the stored version. sCurrentRole is not cleared, so the reload
     * uses the cached role.
     */
    public static void notifyProfileUpdated(Context context) {
        // Update sCurrentUserProfile
        sCurrentUserProfile = null;
        getCurrentUserProfile(context);
        Intent intent = new Intent("com.aldato.dududiary.action_profile_updated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Unlike DDTeacher.toDDUser, this overwrites the avatar and name on the linked user itself and
     * returns that same object rather than a new one.
     */
    public DDUser toDDUser() {
        user.avatarUrlSmall = avatarUrlSmall;
        user.avatarUrlThumb = avatarUrlThumb;
        user.fullName = fullName;
        return user;
    }
}
