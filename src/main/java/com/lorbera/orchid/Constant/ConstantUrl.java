package com.lorbera.orchid.Constant;

public class ConstantUrl {

 // The system property "orchid.url" points the app at another server (the tests' stub of stubs/).
 public static String Commonurl = System.getProperty("orchid.url", "http://203.0.113.16/orchids/webservices/");

    /*login*/
    public static final String login_url = Commonurl + "login.php";


    /*Update*/
    public static final String update_url = Commonurl + "update.php";


    /*Add Parents*/
    public static final String addparent_url = Commonurl + "addparents1.php";
/*View Parents*/
    public static final String parentist_url = Commonurl + "viewparents.php";
    /*Update Parents*/
    public static final String updateparent_url = Commonurl + "updateparent.php";

/*duplicate Parents*/
 public static final String duplicateparent_url = Commonurl + "duplicateaddparent.php";

    /*School List*/
    public static final String school_url = Commonurl + "schools.php";

    /*Occassion List*/
    public static final String occassion_url = Commonurl + "occasions.php";

    /*Delete Parents*/
    public static final String deleteparent_url = Commonurl + "deleteparent.php";

    /*Kids list*/
    public static final String kidlist_url = Commonurl + "viewkids1.php";
    /*Delete Kids*/
    public static final String deletekid_url = Commonurl + "deletekid.php";

    /*Event list*/
   public static final String event_url = Commonurl + "events1.php";

    /*Terms & Conditions Url*/
    public static final String terms_conditions_url = Commonurl + "terms_conditions.php";

    /*Leads list*/
    public static final String leads_url = Commonurl + "leads.php";



    public static boolean update = false;

}
