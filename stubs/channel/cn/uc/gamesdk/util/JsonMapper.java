// Replacement for the channel SDK's JSON mapper: JSON objects into instances of a class, field by field.
package cn.uc.gamesdk.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMapper {

    public static <T> List<T> toList(JSONArray array, Class<T> type) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            T item = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                if (object.has(field.getName())) {
                    field.setAccessible(true);
                    field.set(item, field.getType() == String.class
                            ? object.getString(field.getName()) : object.get(field.getName()));
                }
            }
            list.add(item);
        }
        return list;
    }
}
