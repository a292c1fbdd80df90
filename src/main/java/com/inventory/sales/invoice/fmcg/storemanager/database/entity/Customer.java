/*
 * Maps a customer row. marked is stored as an int and exposed as a boolean through isMarked and
 * setMarked. equals compares every field, so two instances match only when all the stored data is
 * the same. The name index serves the name sort and the LIKE filters in CustomerDao.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * Room table of customers. marked holds the bookmark as 1 or 0.
 */
@Entity(indices = @Index("name"))
public class Customer {
    /**
     * Orders point here through Order.customerId, and the left joins in OrderDao match on this id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String name;
    public String email;
    public String mobile;
    public String phone;
    public String fax;
    public String address;
    public String notes;
    public String image;
    /**
     * CustomerDao filters on marked = 1, so any other stored value counts as unmarked there and in
     * isMarked.
     */
    public int marked;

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

    /**
     * Only the exact value 1 is true; 0 or any other number reads as false.
     */
    public boolean isMarked() {
        return marked == 1;
    }

    /**
     * Writes only 1 or 0, keeping the column in the form the marked = 1 queries expect.
     */
    public void setMarked(boolean marked) {
        this.marked = marked ? 1 : 0;
    }

    /**
     * Compares the full row, so a copy that differs only in notes or image is not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Customer that = (Customer) obj;
        // The cheap id check runs first, so the comparison stops early on a differing row.
        // Objects.equals treats two null values as equal: two customers whose emails are both null
        // still match on that field.
        return id == that.id
                && Objects.equals(name, that.name)
                && Objects.equals(email, that.email)
                && Objects.equals(mobile, that.mobile)
                && Objects.equals(phone, that.phone)
                && Objects.equals(fax, that.fax)
                && Objects.equals(address, that.address)
                && Objects.equals(notes, that.notes)
                && Objects.equals(image, that.image)
                && marked == that.marked;
    }
}
