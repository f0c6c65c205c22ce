/*
 * Comment record with author uid, text, time, origin ids, and nickname and city filled in through
 * IUserInfo. Equality and hashing use only id.
 */
package com.ralrazo.scenelib.model;

public class SceneComment extends BaseModel implements IUserInfo {

    public long id;
    public long uid;
    public String text;
    public long create_time;

    public long org_id;
    public long org_uid;
    public String nickname;
    public String city;

    @Override
    public void setNickName(String name) {
        this.nickname = name;
    }

    public void setCurCity(String city) {

    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes subclass instances never equal to a SceneComment.
        if (o == null || getClass() != o.getClass()) return false;

        SceneComment that = (SceneComment) o;

        // Only id is compared, so two copies with different text but the same id are equal.
        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its halves; for example id 2^32 + 5 gives 1 ^
        // 5 = 4.
        return (int) (id ^ (id >>> 32));
    }
}
