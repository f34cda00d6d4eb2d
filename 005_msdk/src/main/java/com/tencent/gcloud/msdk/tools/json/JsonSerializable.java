/*
 * Maps annotated instance fields to JSON keys by reflection, walking the runtime class and its
 * superclasses again on every call. fromJSON converts each present, non-null key according to the
 * field's type, building nested objects and list elements through their JSONObject constructor.
 * toJSONObject does the reverse and leaves out null fields. Reflection failures surface as
 * JSONException.
 */
package com.tencent.gcloud.msdk.tools.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's data carriers: fills the {@link JsonProp} fields of the runtime class
 * (inherited ones included) from JSON and writes them back.
 */
public class JsonSerializable {

    public JsonSerializable() {
    }

    /**
     * These constructors run before a subclass's field initializers, so a field given a value in
     * its declaration ends up with that value, not the JSON one.
     */
    public JsonSerializable(JSONObject jsonObj) throws JSONException {
        fromJSON(jsonObj);
    }

    public JsonSerializable(String jsonStr) throws JSONException {
        fromJSON(new JSONObject(jsonStr));
    }

    private static List<Field> jsonFields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields are listed first; a key declared at two levels is read into both fields,
        // and on writing the superclass's value, put last, wins.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(JsonProp.class) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    public void fromJSON(JSONObject json) throws JSONException {
        for (Field f : jsonFields(getClass())) {
            String key = f.getAnnotation(JsonProp.class).value();
            // Absent or JSON-null keys leave the field as it was.
            if (!json.has(key) || json.isNull(key)) {
                continue;
            }
            Class<?> type = f.getType();
            try {
                if (type == String.class) {
                    Object v = json.get(key);
                    // Non-string values are stored as their text, so 5 becomes "5".
                    f.set(this, v instanceof String ? v : v.toString());
                } else if (type == int.class) {
                    f.setInt(this, json.getInt(key));
                } else if (type == long.class) {
                    f.setLong(this, json.getLong(key));
                } else if (type == double.class) {
                    f.setDouble(this, json.getDouble(key));
                } else if (type == boolean.class) {
                    f.setBoolean(this, json.getBoolean(key));
                } else if (JsonSerializable.class.isAssignableFrom(type)) {
                    f.set(this, newElement(type, json.get(key)));
                } else if (List.class.isAssignableFrom(type)) {
                    JsonList listAnno = f.getAnnotation(JsonList.class);
                    if (listAnno == null) {
                        continue;
                    }
                    // Example: a field declared in package a.b with @JsonList("Item") loads
                    // a.b.Item; a list field without @JsonList is skipped, and so is a field of
                    // any type not handled above.
                    Class<?> elemCls = Class.forName(f.getDeclaringClass().getPackage().getName() + "." + listAnno.value());
                    JSONArray arr = json.getJSONArray(key);
                    ArrayList<Object> list = new ArrayList<Object>();
                    for (int i = 0; i < arr.length(); i++) {
                        list.add(newElement(elemCls, arr.get(i)));
                    }
                    f.set(this, list);
                }
            } catch (ReflectiveOperationException e) {
                throw new JSONException("field " + f.getName() + ": " + e);
            }
        }
    }

    private static Object newElement(Class<?> cls, Object value) throws ReflectiveOperationException {
        JSONObject obj;
        try {
            // Accepts a nested object or a string holding one; the JSONException is rewrapped so
            // that fromJSON's single catch turns it back into a JSONException naming the field.
            obj = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        } catch (JSONException e) {
            throw new ReflectiveOperationException(e.getMessage());
        }
        // The target class needs a public constructor taking a JSONObject.
        return cls.getConstructor(JSONObject.class).newInstance(obj);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        for (Field f : jsonFields(getClass())) {
            Object v;
            try {
                v = f.get(this);
            } catch (IllegalAccessException e) {
                throw new JSONException(e.getMessage());
            }
            if (v == null) {
                continue;
            }
            if (v instanceof JsonSerializable) {
                v = ((JsonSerializable) v).toJSONObject();
            } else if (v instanceof List) {
                JSONArray arr = new JSONArray();
                for (Object e : (List<?>) v) {
                    // List elements that are not JsonSerializable are put in the array as they
                    // are.
                    arr.put(e instanceof JsonSerializable ? ((JsonSerializable) e).toJSONObject() : e);
                }
                v = arr;
            }
            json.put(f.getAnnotation(JsonProp.class).value(), v);
        }
        return json;
    }

    public String toJSONString() throws JSONException {
        return toJSONObject().toString();
    }
}
