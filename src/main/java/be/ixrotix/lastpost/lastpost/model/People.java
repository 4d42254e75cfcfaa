package be.ixrotix.lastpost.lastpost.model;

/**
 * A row of the people table: an id and the place where that person is shown on the map.
 */
public class People {
    /**
     * Boxed, but the only constructor takes an int, so getId() never returns null for these
     * objects.
     */
    private Integer id;
    private double latitude;
    private double longitude;

    public People(int id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Integer getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
