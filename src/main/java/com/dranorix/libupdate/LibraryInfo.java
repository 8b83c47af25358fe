package com.dranorix.libupdate;

import java.util.ArrayList;

/*
    Predefined libraries must implement this interface in order to be updated.
*/
public interface LibraryInfo {
    // return a unique string that identifies the library.
    String getName();

    // set a unique string that identifies the library.
    void setName(String name);

    // return the version of built-in library
    int getLocalVersion();

    // return the version name of the built-in library
    String getVersionName();

    // Return base url for fetching the online library info.
    String getBaseUrl();

    // return built-in resources file names
    ArrayList<String> getFileNames();

    // return the value that determine compatibility
    int getCompatible();
}
