/*
 * Holds a customer's name, contact details, color, inactive flag and sort value, and persists them
 * through TableCustomers. neu builds and inserts a new customer, and importVonDB rebuilds one from
 * stored values. aktuallisieren rewrites the fields and pushes the new name to records, and delete
 * removes the customer together with its projects. Customers order by name through compareTo.
 */
package de.elnobex.timeedition.object;

import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;

import java.io.Serializable;

public class Kunde implements Serializable, Comparable<Kunde> {

    private String name;
    private long id;
    private Color color;
    private boolean inactive;
    private String street;
    private String location;
    private String zip;
    private String tel;
    private String company;
    private String country;
    private String email;
    private String note;
    /**
     * Not touched by aktuallisieren; after construction only setSort changes it.
     */
    private int sort;

    /**
     * Private, so instances come only from neu or importVonDB; sort is the one value neu does not
     * take, and it is fixed at 0 there.
     */
    private Kunde(String name, String company, String street, String location, String zip, String tel, Color color, boolean inactive, String country, String email, String note, int sort) {

        setName(name);
        setCompany(company);
        setStreet(street);
        setLocation(location);
        setZip(zip);
        setTel(tel);
        setColor(color);
        setInactive(inactive);
        setCountry(country);
        setEmail(email);
        setNote(note);
        setSort(sort);

    }

    /**
     * Returns nothing, so the inserted object, with the id taken from TableCustomers.insert, is
     * not handed back to the caller.
     */
    static public void neu(String name, String company, String street, String location, String zip, String tel, Color color, boolean inactive, String country, String email, String note) {

        Kunde kunde = new Kunde(name, company, street, location, zip, tel, color, inactive, country, email, note, 0);
        kunde.setId(TableCustomers.insert(kunde));
    }

    /**
     * Overwrites every field except id and sort, then writes the customer back before updating
     * records by its id.
     */
    public void aktuallisieren(String name, String company, String street, String location, String zip, String tel, Color color, boolean inactive, String country, String email, String note) {

        setName(name);
        setCompany(company);
        setStreet(street);
        setLocation(location);
        setZip(zip);
        setTel(tel);
        setColor(color);
        setInactive(inactive);
        setCountry(country);
        setEmail(email);
        setNote(note);

        // The customer row is written first, and then the name is pushed to records by customer
        // id, since Aufnahme keeps its own copy of the customer name.
        TableCustomers.update(this);

        //aufnahmen in records aktualisieren
        TableRecords.updateAllCustomerNames(id, name);

    }

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public Color getColor() {
        return color;
    }

    void setColor(Color color) {
        this.color = color;
    }

    /**
     * Deletes the customer row first and then its projects by customer id; this object keeps its
     * fields.
     */
    public void delete() {
        TableCustomers.delete(id);

        TableProjects.deleteCustomerProjects(id);
    }

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public boolean isInactive() {
        return inactive;
    }

    void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    @Override
    public int compareTo(Kunde kunde) {
        return this.name.compareTo(kunde.getName());
    }

    /**
     * Rebuilds a customer from stored values and keeps the stored sort. The color column is passed
     * to Color as a name and resolved through resources, so an unknown color name shows as gray.
     */
    static public Kunde importVonDB(long id, String name, String company, String street, String location, String zip, String tel, String color, boolean inactive, String country, String email, String note, int sort) {

        Kunde kunde = new Kunde(name, company, street, location, zip, tel, new Color(color), inactive, country, email, note, sort);
        kunde.setId(id);

        return kunde;
    }


    public String getStreet() {
        return street;
    }

    void setStreet(String street) {
        this.street = street;
    }

    public String getLocation() {
        return location;
    }

    void setLocation(String location) {
        this.location = location;
    }

    public String getTel() {
        return tel;
    }

    void setTel(String tel) {
        this.tel = tel;
    }

    public String getZip() {
        return zip;
    }

    void setZip(String zip) {
        this.zip = zip;
    }

    public String getCompany() {
        return company;
    }

    void setCompany(String company) {
        this.company = company;
    }

    public String getCountry() {
        return country;
    }

    void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    void setEmail(String email) {
        this.email = email;
    }

    public String getNote() {
        return note;
    }

    void setNote(String note) {
        this.note = note;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Sort is the only field with a public setter. The other setters are package-private, so code
     * outside this package changes a customer only through aktuallisieren.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }
}
