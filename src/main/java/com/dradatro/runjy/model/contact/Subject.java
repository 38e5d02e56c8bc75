/*
 * Pairs a subject id with its name; the constants are ids for high-school subjects, and equality
 * goes by id alone.
 */
package com.dradatro.runjy.model.contact;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "subject_info")
public class Subject {
    public static final int HIGH_SCHOOL_ALL = 1;
    public static final int HIGH_SCHOOL_MATHS = 2;
    public static final int HIGH_SCHOOL_PHYSICS = 5;
    public static final int HIGH_SCHOOL_CHEMISTRY = 3;
    public static final int HIGH_SCHOOL_BIOLOGY = 4;

    public int video_subject_id;
    public String video_subject_name;

    public Subject() {
    }

    public Subject(int subject_id, String name) {
        this.video_subject_id = subject_id;
        this.video_subject_name = name;
    }

    /**
     * Two Subjects with the same id are equal whatever their names; for anything else super.equals
     * is identity, so a non-Subject is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Subject) {
            Subject subject = (Subject) o;
            return subject.video_subject_id == this.video_subject_id;
        }
        return super.equals(o);
    }
}
