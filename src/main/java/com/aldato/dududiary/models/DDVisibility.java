/*
 * Models who may see a diary entry: a role decides which scopes are offered and which one starts
 * selected, and the chosen scope plus any picked students are turned into display text.
 * getDefaultVisibility fills the role, the offered scopes and an empty student list. The role and
 * scope-list setters are private, so only that method sets them. Callers then change the scope or
 * the student list, and read labels through getVisibilityDescription and
 * getVisibilityExtraMessage.
 */
package com.aldato.dududiary.models;

import android.content.Context;

import com.aldato.dududiary.R;

import java.io.Serializable;
import java.util.ArrayList;

public class DDVisibility implements Serializable {
    private static final String TAG = "DDVisibility";
    /**
     * Scopes this role may choose from, in the order each role case adds them; set only by
     * getDefaultVisibility.
     */
    private ArrayList<Scope> availableScopes;
    /**
     * Students whose parents may see the entry; getVisibilityExtraMessage reads it only when the
     * scope is VISIBILITY_SELECTED_PARENTS.
     */
    private ArrayList<DDStudent> selectedStudents;
    private Role role;
    private Scope scope;

    public enum Scope {
        VISIBILITY_PRIVATE, VISIBILITY_SELECTED_PARENTS, VISIBILITY_TEACHER_AND_FAMILY,
        VISIBILITY_PUBLIC
    }

    public enum Role {
        TEACHER_POST, TEACHER_POSITIVE, TEACHER_NEGATIVE,
        PARENTS_POST, PARENTS_POSITIVE, PARENTS_NEGATIVE
    }

    /**
     * In every case the preselected scope is the first entry of the offered list. For example,
     * PARENTS_NEGATIVE offers TEACHER_AND_FAMILY then PRIVATE and starts on TEACHER_AND_FAMILY. A
     * null role throws NullPointerException at the switch.
     */
    public static DDVisibility getDefaultVisibility(Role role) {
        DDVisibility visibility = new DDVisibility();
        ArrayList<Scope> scopes = new ArrayList<>();
        switch (role) {
            case TEACHER_POST:
                scopes.add(Scope.VISIBILITY_PUBLIC);
                scopes.add(Scope.VISIBILITY_SELECTED_PARENTS);
                visibility.setScope(Scope.VISIBILITY_PUBLIC);
                break;
            case TEACHER_POSITIVE:
                scopes.add(Scope.VISIBILITY_PUBLIC);
                scopes.add(Scope.VISIBILITY_TEACHER_AND_FAMILY);
                visibility.setScope(Scope.VISIBILITY_PUBLIC);
                break;
            // Negative teacher entries offer only teacher and family, with no public option.
            case TEACHER_NEGATIVE:
                scopes.add(Scope.VISIBILITY_TEACHER_AND_FAMILY);
                visibility.setScope(Scope.VISIBILITY_TEACHER_AND_FAMILY);
                break;
            case PARENTS_POST:
                scopes.add(Scope.VISIBILITY_PUBLIC);
                scopes.add(Scope.VISIBILITY_TEACHER_AND_FAMILY);
                scopes.add(Scope.VISIBILITY_PRIVATE);
                visibility.setScope(Scope.VISIBILITY_PUBLIC);
                break;
            case PARENTS_POSITIVE:
                scopes.add(Scope.VISIBILITY_PUBLIC);
                scopes.add(Scope.VISIBILITY_TEACHER_AND_FAMILY);
                scopes.add(Scope.VISIBILITY_PRIVATE);
                visibility.setScope(Scope.VISIBILITY_PUBLIC);
                break;
            case PARENTS_NEGATIVE:
                scopes.add(Scope.VISIBILITY_TEACHER_AND_FAMILY);
                scopes.add(Scope.VISIBILITY_PRIVATE);
                visibility.setScope(Scope.VISIBILITY_TEACHER_AND_FAMILY);
                break;
        }
        visibility.setAvailableScopes(scopes);
        visibility.setRole(role);
        // Starts as an empty list, so getVisibilityExtraMessage can call size() until a caller
        // replaces it.
        visibility.setSelectedStudents(new ArrayList<DDStudent>());
        return visibility;
    }

    private void setAvailableScopes(ArrayList<Scope> scopes) {
        availableScopes = scopes;
    }

    public ArrayList<Scope> getAvailableScopes() {
        return availableScopes;
    }

    public ArrayList<DDStudent> getSelectedStudents() {
        return selectedStudents;
    }

    public void setSelectedStudents(ArrayList<DDStudent> students) {
        selectedStudents = students;
    }

    public Role getRole() {
        return role;
    }

    private void setRole(Role r) {
        role = r;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope s) {
        scope = s;
    }

    public String getVisibilityDescription(Context mContext) {
        return getVisibilityDescription(mContext, this.scope);
    }

    /**
     * Maps each scope to its string resource. A null scope throws at the switch, and the default
     * branch gives the empty-visibility string.
     */
    public static String getVisibilityDescription(Context context, Scope scope) {
        String visibilityText;
        switch (scope) {
            case VISIBILITY_PUBLIC:
                visibilityText = context.getString(R.string.visibility_public);
                break;
            case VISIBILITY_TEACHER_AND_FAMILY:
                visibilityText = context.getString(R.string.visibility_teacher_and_family);
                break;
            case VISIBILITY_SELECTED_PARENTS:
                visibilityText = context.getString(R.string.visibility_selected);
                break;
            case VISIBILITY_PRIVATE:
                visibilityText = context.getString(R.string.visibility_private);
                break;
            default:
                visibilityText = context.getString(R.string.visibility_empty);
                break;
        }
        return visibilityText;
    }

    /**
     * Names the chosen students only for VISIBILITY_SELECTED_PARENTS; every other scope gives the
     * empty-visibility string.
     */
    public String getVisibilityExtraMessage(Context context) {
        String extraText;
        switch (scope) {
            case VISIBILITY_SELECTED_PARENTS:
                // If no students are picked yet, this falls back to the empty-visibility string.
                if (selectedStudents.size() == 0) {
                    extraText = context.getString(R.string.visibility_empty);
                } else if (selectedStudents.size() == 1) {
                    extraText = selectedStudents.get(0).fullName + "的家长";
                } else if (selectedStudents.size() == 2) {
                    extraText = selectedStudents.get(0).fullName + "、" + selectedStudents.get(1).fullName + "的家长";
                } else {
                    // With three or more students, only the first and last names are shown, plus a
                    // suffix marking more. For example, A, B, C gives A、C等的家长.
                    extraText = selectedStudents.get(0).fullName + "、"
                            + selectedStudents.get(selectedStudents.size() - 1).fullName + "等的家长";
                }
                break;
            default:
                extraText = context.getString(R.string.visibility_empty);
                break;
        }
        return extraText;
    }
}
