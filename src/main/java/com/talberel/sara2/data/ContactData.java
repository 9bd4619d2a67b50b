/*
 * Describes one contact: id, name, any number of phone numbers and e-mail addresses, a type code,
 * an image with a separate no-image flag, and call and SMS counts with their last dates and the
 * last SMS text. Phone numbers and e-mails live in lists whose setters append rather than replace.
 * The indexed getters return an empty string instead of throwing when the index is out of range.
 * The no-argument getters return the first list entry.
 */
package com.talberel.sara2.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactData {
    private String name, contactId;
    private List<String> phoneList;
    private List<String> emailList;
    private int contactType;
    private Bitmap img;
    private int incallCount,outcallCount, smsCount;
    private Date lastInCallDate, lastOutCallDate, lastSmsDate;
    private String lastSMSMessage;

    /**
     * Starts false and is set independently of img, so nothing here ties the flag to whether a
     * bitmap is stored.
     */
    private boolean noImage = false;

    /**
     * Both lists are created here, so the count and indexed getters work on a fresh object. Each
     * list starts empty with a count of 0.
     */
    public ContactData() {
        phoneList = new ArrayList<String>();
        emailList = new ArrayList<String>();
    }

    public boolean getNoImage() {
        return this.noImage ;
    }
    public void setNoImage(boolean state) {
        this.noImage = state;
    }

    public String getContactID() {
        return contactId;
    }

    public void setContactID(String pcontactId) {
        this.contactId = pcontactId;
    }


    public String getName() {
        return name;
    }

    public void setName(String pName) {
        this.name = pName;
    }

    public int getPhoneNoCount() {
        return phoneList.size();
    }

    public Bitmap getImage() {
        return img;
    }

    public void setImage(Bitmap bitmap) {
        this.img = bitmap;
    }

    /**
     * Bounds-checked on both sides. With two numbers stored, indexes 0 and 1 return them, while -1
     * or 2 return an empty string.
     */
    public String getPhoneNo(int index) {
        String phoneno = "";
        if (index < phoneList.size() && index >=0) {
            phoneno = phoneList.get(index);
        }

        return phoneno;
    }

    /**
     * Returns an empty string when no number has been added yet.
     */
    public String getPhoneNo() {
        return this.getPhoneNo(0);
    }
    /**
     * Appends, so two calls keep both numbers, duplicates included, and getPhoneNoCount rises by
     * one each time.
     */
    public void setPhoneNo(String pPhoneNo) {
        this.phoneList.add(pPhoneNo);
    }

    public int getEmailCount() {
        return emailList.size();
    }

    public String getEmail(int index) {
        String email = "";
        if (index < emailList.size() && index >=0) {
            email = emailList.get(index);
        }
        return email;
    }
    public String getEmail() {
        return this.getEmail(0);
    }
    /**
     * Appends like setPhoneNo. getEmail(index) follows the same rule of returning an empty string
     * outside the list's range.
     */
    public void setEmail(String email) {
        this.emailList.add(email);
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getIncallCount() {
        return incallCount;
    }

    public void setIncallCount(int incallcount ) {
        this.incallCount = incallcount;
    }

    public int getOutcallCount() {
        return outcallCount;
    }

    public void setOutcallCount(int outcallcount ) {
        this.outcallCount = outcallcount;
    }

    public int getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(int smscount ) {
        this.smsCount = smscount;
    }

    public Date getLastSmsDate() {
        return lastSmsDate;
    }

    public void setLastSmsDate(Date lastsmsdate) {
        this.lastSmsDate = lastsmsdate;
    }

    public Date getLastOutCallDate() {
        return lastOutCallDate;
    }

    public void setLastOutCallDate(Date lastOutCalldate) {
        this.lastOutCallDate = lastOutCalldate;
    }

    public Date getLastInCallDate() {
        return lastInCallDate;
    }

    public void setLastInCallDate(Date lastInCalldate) {
        this.lastInCallDate = lastInCalldate;
    }

    public String getLastSMSMessage() {
        return lastSMSMessage;
    }

    public void setLastSMSMessage(String lastsmsmsg) {
        this.lastSMSMessage = lastsmsmsg;
    }
}
