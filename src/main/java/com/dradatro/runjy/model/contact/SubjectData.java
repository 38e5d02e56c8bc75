/*
 * Carries the video subject list; getSubjects returns that list itself, not a copy.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class SubjectData extends ContractBase {
    public List<Subject> video_subjects;

    public List<Subject> getSubjects() {
        return video_subjects;
    }
}
