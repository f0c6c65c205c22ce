/*
 * Serializable tag with id, name and selection flags; it can be passed through IntentUtils' native
 * Serializable path.
 */
package com.ralrazo.scenelib.model;

import java.io.Serializable;

public class SceneTag extends BaseModel implements Serializable{

    public long id;
    public String name;
    
    public boolean status;
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SceneTag sceneTag = (SceneTag) o;

        // Only id counts, so selected and unselected copies of one tag are equal.
        if (id != sceneTag.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

}
