/*
 * Describes one released version with its number, message, download URL and add time.
 */
package com.dradatro.runjy.model.contact;

public class UpdateVersion {

    public String addtime;
    public String version_sn;
    public String version_msg;
    public String load_url;

}
