/*
 * Plain record of one shared item. It holds the page address, creation time, directory name,
 * keywords, type, title, serving address, mesh id and device name. SharedDataDaoImpl fills it from
 * query rows, using setters where they exist and direct field access otherwise. Its equality
 * depends only on the directory and device name.
 */
package com.lanvera.banglabrowser.data.shareddata;

import java.io.Serializable;
import java.util.Objects;

public class SharedData implements Serializable {

    /**
     * Stays null until the record is read back from the table. The DAO writes a null id as NULL
     * and deletes rows only by this value.
     */
    public Long id;
    public String url;
    public Long createDate;
    public String dirname;
    public String keywords;
    public String sharedDataType;
    public String title;
    public String servingUrl;

    public String meshId;
    public String deviceName;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSharedDataType() {
        return sharedDataType;
    }

    public void setSharedDataType(String sharedDataType) {
        this.sharedDataType = sharedDataType;
    }

    public String getServingUrl() {
        return servingUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Prints id under the label mId and meshId under MeshID, so log output uses those names rather
     * than the field names.
     */
    @Override
    public String toString() {
        return "SharedDataModel{" +
                "mId=" + id +
                ", url='" + url + '\'' +
                ", createDate=" + createDate +
                ", dirname='" + dirname + '\'' +
                ", keywords='" + keywords + '\'' +
                ", sharedDataType='" + sharedDataType + '\'' +
                ", title='" + title + '\'' +
                ", servingUrl='" + servingUrl + '\'' +
                ", MeshID='" + meshId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }

    /**
     * Only dirname and deviceName decide equality. Two records with different id, url or title but
     * the same directory and device compare equal. A HashSet, or a List.contains call, treats them
     * as one item.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SharedData)) {
            return false;
        }

        SharedData newSharedData = (SharedData) obj;

        return Objects.equals(this.dirname, newSharedData.dirname) && Objects.equals(this.deviceName, newSharedData.deviceName);
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects always get equal hashes.
     * Changing one method without the other would break hashed collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(dirname, deviceName);
    }
}
