/*
 * Holds one contact card as a serializable bean, with scalar fields for identifiers, name,
 * addresses, messaging handles, organisation and media paths, and lists for phone numbers and
 * e-mail addresses. Getters return the stored field itself and setters store the passed reference,
 * so a list obtained or supplied this way is shared with the card. The add methods create a list
 * on first use. Mobile, home and office numbers skip values already present by equals, while fax
 * numbers and both e-mail lists keep duplicates.
 */
package com.pelneren.smartcity.cloud;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 名片实体表
 */
public class VCard implements Serializable {

    /**
     * A fixed value lets serialized cards stay readable after compatible field changes; changing
     * it makes cards serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These fields have package access, so classes in this package can read and write them
     * directly without the accessors.
     */
    String uuid;
    long  contact_id;
    int type;
    long time;
    long related_contact_id;
    String cardid;
    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    // 姓名
    String displayName; 
    // 手机号码
    ArrayList<String> mobileNumber; 
    /**
     * Each list stays null until a setter or the matching add method assigns one, so its getter
     * can return null.
     */
    ArrayList<String> homeNumber; 
    ArrayList<String> officeNumber; 
    ArrayList<String> faxNumber;
    // 住址
    String homeAddress; 
    String officAddress;
    //邮件
    ArrayList<String> eMailWork;
    ArrayList<String> eMailHome;
    //网址
    String homePage;
    
    //通訊應用
    String QQ;
    String weiBo;
    String MSN;
    
    //签名铃声url
    String signature;
    String ringtonePath;
    
    //单位名称
    String org;
    //职位名称
    String title;

    String url;
    
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this card; it is null before any
     * number was set or added.
     */
    public ArrayList<String> getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Keeps the caller's list as it is, so a later addMobileNumber appends to that same list;
     * passing null makes the next add create a fresh list.
     */
    public void setMobileNumber(ArrayList<String> mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public ArrayList<String> getHomeNumber() {
        return homeNumber;
    }

    public void setHomeNumber(ArrayList<String> homeNumber) {
        this.homeNumber = homeNumber;
    }

    public ArrayList<String> getOfficeNumber() {
        return officeNumber;
    }

    public void setOfficeNumber(ArrayList<String> officeNumber) {
        this.officeNumber = officeNumber;
    }

    public ArrayList<String> getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(ArrayList<String> faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getOfficAddress() {
        return officAddress;
    }

    public void setOfficAddress(String officAddress) {
        this.officAddress = officAddress;
    }

    public ArrayList<String> geteMailWork() {
        return eMailWork;
    }

    public void seteMailWork(ArrayList<String> eMailWork) {
        this.eMailWork = eMailWork;
    }

    public ArrayList<String> geteMailHome() {
        return eMailHome;
    }

    public void seteMailHome(ArrayList<String> eMailHome) {
        this.eMailHome = eMailHome;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public String getQQ() {
        return QQ;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment without this
     * reaches the field.
     */
    public void setQQ(String qQ) {
        QQ = qQ;
    }

    public String getWeiBo() {
        return weiBo;
    }

    public void setWeiBo(String weiBo) {
        this.weiBo = weiBo;
    }

    public String getMSN() {
        return MSN;
    }

    public void setMSN(String mSN) {
        MSN = mSN;
    }

    public String getRingtonePath() {
        return ringtonePath;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public long getRelated_contact_id() {
        return related_contact_id;
    }

    public void setRelated_contact_id(long related_contact_id) {
        this.related_contact_id = related_contact_id;
    }

    public long getContact_id() {
        return contact_id;
    }

    public void setContact_id(long contact_id) {
        this.contact_id = contact_id;
    }

    public String getCardid() {
        return cardid;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * contains uses String.equals, so adding "123" twice stores it once, while "123" and "123 "
     * are both kept.
     */
    public void addOfficeNumber(String number) {
        if (officeNumber == null) {
            officeNumber = new ArrayList<String>();
        }
        if (!officeNumber.contains(number)) {
            officeNumber.add(number);
        }
    }

    /**
     * Unlike the other number adders, this has no contains check, so the same fax number added
     * twice is stored twice.
     */
    public void addFaxNumber (String number) {
        if (faxNumber == null) {
            faxNumber=new ArrayList<String>();
        }
        faxNumber.add(number);
    }
    
    /**
     * Uses the same lazy creation and duplicate check as addOfficeNumber.
     */
    public void addMobileNumber(String number) {
        if (mobileNumber == null) {
            mobileNumber = new ArrayList<String>();
        }
        if (!mobileNumber.contains(number)) {
            mobileNumber.add(number);
        }
    }

    public void addHomeNumber(String number) {
        if (homeNumber == null) {
            homeNumber = new ArrayList<String>();
        }
        if (!homeNumber.contains(number)) {
            homeNumber.add(number);
        }
    }

    /**
     * Appends without a duplicate check, as addFaxNumber does.
     */
    public void addEmailWork(String email) {
        if (eMailWork == null) {
            eMailWork = new ArrayList<String>();
        }
        eMailWork.add(email);
    }

    /**
     * Like addEmailWork, this creates the list on first use and keeps repeats.
     */
    public void addEmailHome(String email) {
        if (eMailHome == null) {
            eMailHome = new ArrayList<String>();
        }
        eMailHome.add(email);
    }


    
}
