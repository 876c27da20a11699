package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean;

/**
 * One delivery address of the user, as the address list shows it; is_check is 1 for the default address.
 */
public class address_bean {
    private String id = "";
    public int is_check;
    public String address = "";
    public String detailAddr = "";
    public String user_name = "";
    public String user_phone = "";
    public String provinceID = "";
    public String urbanID = "";
    public String districtID = "";
    public String provinceName = "";
    public String urbanName = "";
    public String districtName = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
