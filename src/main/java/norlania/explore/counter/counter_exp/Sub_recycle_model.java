/*
 * Data holder pairing a kitchen string with its list of Ta_KotValues dishes and a selected flag;
 * the no-argument constructor leaves all three null, and the two-argument one leaves selected
 * null.
 */
package norlania.explore.counter.counter_exp;

import Items.Ta_KotValues;

import java.util.List;

public class Sub_recycle_model {


    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    Boolean selected;

    public Sub_recycle_model() {
    }

    String kitchen;
    List<Ta_KotValues> dishes;

    public Sub_recycle_model(String kitchen, List<Ta_KotValues> dishes) {
        this.kitchen = kitchen;
        this.dishes = dishes;
    }

    public String getKitchen() {
        return kitchen;
    }

    public void setKitchen(String kitchen) {
        this.kitchen = kitchen;
    }

    public List<Ta_KotValues> getDishes() {
        return dishes;
    }

    public void setDishes(List<Ta_KotValues> dishes) {
        this.dishes = dishes;
    }

}
