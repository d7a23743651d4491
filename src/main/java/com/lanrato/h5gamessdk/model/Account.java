package com.lanrato.h5gamessdk.model;

/**
 * A saved login. Two accounts are the same account when their names match, whatever the password.
 */
public class Account {

    private final String name;
    private final String pwd;

    public Account(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts, and two null names are equal, so saved lists keep one entry per
        // name.
        return o instanceof Account && (name == null ? ((Account) o).name == null : name.equals(((Account) o).name));
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, to match equals.
        return name == null ? 0 : name.hashCode();
    }
}
