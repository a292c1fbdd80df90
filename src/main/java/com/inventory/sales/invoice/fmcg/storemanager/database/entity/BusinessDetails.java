/*
 * Maps one BusinessDetails row to public fields with matching getters and setters. Room can bind
 * the columns through either. All details other than id are nullable text. BusinessDetailsDao
 * reads only one row with limit 1, so the table is used as a single record that is updated in
 * place.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table holding the business shown on invoices, reports and the drawer header.
 */
@Entity
public class BusinessDetails {
    /**
     * With autoGenerate, an insert with id 0 lets SQLite assign the next id; BaseDao.insert
     * returns it.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * The text fields have no constraints or defaults, so any of them may be null after a read.
     */
    public String name;
    public String registrationNumber;
    public String email;
    public String mobile;
    public String phone;
    public String fax;
    public String address;
    public String website;
    public String notes;
    public String image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
