/*
 * Persists an image's url, width and height as rows of image_info, with image_id generated by the
 * database.
 */
package com.dradatro.runjy.model.contact;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "image_info")
public class ImageInfo {
    @Expose
    @DatabaseField(generatedId = true)
    public int image_id;
    @DatabaseField
    public String url;
    @DatabaseField
    public int width;
    @DatabaseField
    public int height;

    /**
     * A null url gives 0; otherwise 64 plus the url's byte length in the platform charset, so a
     * 10-byte url gives 74.
     */
    public int getByteSize() {
        int result = 0;
        result += url == null ? 0 : 8 * 8 + url.getBytes().length;
        return result;
    }

}
