package app.health.model;

import app.callback.ListItem;

/**
 * singular item in a list
 */

public class SelectionItem implements ListItem {
    /**
     * Fields keep their defaults (null or 0) until the ListItem setters run.
     */
    private String name;
    private String code;
    /**
     * Rank and weight are independent values. Neither is derived from the other.
     */
    private int rank, weight;

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public int getWeight() {
        return weight;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name =name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
