/*
 * Holds a named, serializable item with an id and two flags. Equality and hashing use only id, so
 * two items with the same id match even when their name or isSelected differ.
 */
package com.ralrazo.scenelib.model;

import java.io.Serializable;

public class SelectableItem extends BaseModel implements Serializable {
  public String name;
  public long id;
  public boolean isSelected;
  public boolean status;

  @Override
  public int hashCode() {
    return (int) (id ^ (id >>> 32));
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    SelectableItem other = (SelectableItem) obj;
    if (id != other.id)
      return false;
    return true;
  }
  
}
