package kankan.wheel.widget;

/**
 * Gets the place chosen in the city wheels.
 */
public interface WheelCityListener {

    /**
     * Called with the four levels of the chosen place, from province down to town.
     */
    void setResult(String province, String city, String district, String town);
}
