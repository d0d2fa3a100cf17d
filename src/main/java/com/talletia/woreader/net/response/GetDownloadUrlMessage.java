/*
 * Holds one entry of a download-URL reply as fifteen String fields, each with a matching getter
 * and setter; GetDownloadUrlRes keeps a list of these as its message. No value is parsed, checked
 * or defaulted, so fields that look like indexes, sizes or durations are still text, and an unset
 * field is null. Callers must convert numbers themselves and handle both null and non-numeric
 * text.
 */
package com.talletia.woreader.net.response;

public class GetDownloadUrlMessage {

    /**
     * Field names are kept exactly as spelled, such as chaperid and centsize, and each getter and
     * setter is named after its field, so renaming a field means renaming its accessor pair too.
     */
    private String centsize;
    private String chaperid;
    private String chapertitle;
    private String chapterallindex;
    private String cntid;
    private String cntindex;
    private String cntname;
    private String cnttype;
    /**
     * Stored as given; no URL validation or encoding happens here.
     */
    private String downloadurl;
    /**
     * Because this is text, compare it only after parsing: as strings, "9" sorts after "10".
     */
    private String duration;
    private String para1;
    private String segmentindex;
    private String segmenttype;
    /**
     * Held as plain text; the class has no toString, so it only leaves through its getter.
     */
    private String servicekey;
    private String width;

    public String getCentsize() {
        return centsize;
    }

    public void setCentsize(String centsize) {
        this.centsize = centsize;
    }

    public String getChaperid() {
        return chaperid;
    }

    public void setChaperid(String chaperid) {
        this.chaperid = chaperid;
    }

    public String getChapertitle() {
        return chapertitle;
    }

    public void setChapertitle(String chapertitle) {
        this.chapertitle = chapertitle;
    }

    public String getChapterallindex() {
        return chapterallindex;
    }

    public void setChapterallindex(String chapterallindex) {
        this.chapterallindex = chapterallindex;
    }

    public String getCntid() {
        return cntid;
    }

    public void setCntid(String cntid) {
        this.cntid = cntid;
    }

    public String getCntindex() {
        return cntindex;
    }

    public void setCntindex(String cntindex) {
        this.cntindex = cntindex;
    }

    public String getCntname() {
        return cntname;
    }

    public void setCntname(String cntname) {
        this.cntname = cntname;
    }

    public String getCnttype() {
        return cnttype;
    }

    public void setCnttype(String cnttype) {
        this.cnttype = cnttype;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPara1() {
        return para1;
    }

    public void setPara1(String para1) {
        this.para1 = para1;
    }

    public String getSegmentindex() {
        return segmentindex;
    }

    public void setSegmentindex(String segmentindex) {
        this.segmentindex = segmentindex;
    }

    public String getSegmenttype() {
        return segmenttype;
    }

    public void setSegmenttype(String segmenttype) {
        this.segmenttype = segmenttype;
    }

    public String getServicekey() {
        return servicekey;
    }

    public void setServicekey(String servicekey) {
        this.servicekey = servicekey;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
