/*
 * Holds one KOT's data as plain mutable fields behind a no-argument constructor and matching
 * getters and setters; nothing is checked or copied, so the dish list passed to the setter is the
 * same object the getter returns.
 */
package norlania.explore.counter.counter_exp;

import java.util.List;

/**
 * One KOT: its number, table name, time, kitchen count text and the dishes of each kitchen.
 */
public class Main_recycle_model {
    private String kotno;
    private String tablename;
    private String time;
    /**
     * Kept as text, so it is shown exactly as set.
     */
    private String count;
    /**
     * Null until setKitchen_dishes is called.
     */
    private List<Sub_recycle_model> kitchen_dishes;

    public Main_recycle_model() {
    }

    public String getKotno() {
        return kotno;
    }

    public void setKotno(String kotno) {
        this.kotno = kotno;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Sub_recycle_model> getKitchen_dishes() {
        return kitchen_dishes;
    }

    public void setKitchen_dishes(List<Sub_recycle_model> kitchen_dishes) {
        this.kitchen_dishes = kitchen_dishes;
    }
}
