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

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setName(String name) {
        this.name =name;
    }

    @Override
    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }
}
