/*
 * Holds one stored login: the page address, the user name or email, the password, and the name, id
 * and class of the form it came from. SavedPasswordDaoImpl reads every field through the getters
 * except id, which it reads directly. A null id is written as NULL.
 */
package com.lanvera.banglabrowser.data.password;

public class SavedPassword {

    public Long id;

    /**
     * These fields are package-private, so code outside this package reaches them only through the
     * accessors below.
     */
    String url;
    String userNameOrEmail;
    String password;
    String formName;
    String formId;
    String formClass;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserNameOrEmail() {
        return userNameOrEmail;
    }

    public void setUserNameOrEmail(String userNameOrEmail) {
        this.userNameOrEmail = userNameOrEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormClass() {
        return formClass;
    }

    public void setFormClass(String formClass) {
        this.formClass = formClass;
    }
}
