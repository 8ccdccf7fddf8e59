package com.mirarix.barcode;

//The backend's answer to customer-discount/add-disc
public class AddCustDisc {
}
