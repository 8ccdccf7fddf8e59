/*
 * Read-only holder of one customer's id, name, address and image URL; nothing here sets the
 * fields, so an unfilled one reads as 0 or null.
 */
package com.mirarix.barcode;

//One customer as the backend's customers/get-customers answers it
public class Customer {
    private int id;
    private String name;
    private String address;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
