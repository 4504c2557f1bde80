package com.AldeVio;

/**
 * Holds constants shared by the app; the fields are static so they are read without an instance.
 */
public class Config {

    /** Developer key used to access the API. */
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
