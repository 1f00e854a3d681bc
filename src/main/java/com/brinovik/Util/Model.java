/*
 * Tree node for an expandable list: each Model holds a name, depth level, id, child nodes and an
 * open or closed state.
 */
package com.brinovik.Util;

import java.util.ArrayList;

/**
 * Class for Parent and Child
 */
public class Model {

    /**
     * Every node starts CLOSED.
     */
    public STATE state = STATE.CLOSED;
    public String name;
    public ArrayList<Model> models = new ArrayList<>();
    public int level;
    public String t_id;

    public Model(String name, int level, String t_id) {
        this.name = name;
        this.level = level;
        this.t_id = t_id;
    }

    public enum STATE {
        CLOSED, OPENED;

    }
}
