/*
 * Fills objects from JSON by reflection. analytical walks the object's class chain up to BaseData
 * and, for each declared field whose name is a present, non-null JSON key, sets a value. List
 * fields are filled element by element through parseList. Fields whose type descends from BaseData
 * are created with a no-argument constructor and filled recursively, and any other field receives
 * the raw JSON value.
 */
package com.galdeza.libs.util;

import android.text.TextUtils;

import com.galdeza.libs.util.model.BaseData;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反射工具类
 */
public class ReflectionUtils {
    /**
     * 向上检查类是否继承于{@link BaseData}
     */
    private static boolean isBaseDataSubclass(Class<?> baseClass){
        // Starts from the superclass, so BaseData itself does not count as its own subclass.
        // Classes are compared by name rather than by identity.
        Class internalBaseClass=baseClass.getSuperclass();
        while(internalBaseClass!=null){
            if (internalBaseClass.getName().equals(BaseData.class.getName())){
                return true;
            }
            internalBaseClass=internalBaseClass.getSuperclass();
        }
        return false;
    }

    private static <T> List<T> parseList(Class<T> resultClass, JSONArray jsonArray, String name) throws Exception{
        List<T> list=new ArrayList<>();
        boolean internalClass=isBaseDataSubclass(resultClass);
        for (int i=0;i<jsonArray.length();i++){
            Object object;
            if (internalClass){
                // Elements of a BaseData subclass are created by class name with a no-argument
                // constructor and filled from the element's JSON text. Other elements are added as
                // org.json returns them, for example Integer or String, without a check against T.
                object=Class.forName(name).newInstance();
                analytical(jsonArray.getString(i),object);
            }else{
                object=jsonArray.get(i);
            }
            list.add((T)object);
        }
        return list;
    }
    /**
     * 将json转化为对象
     */
    public static void analytical(String json, Object object) throws Exception {

        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(json);

        Class tempClass = object.getClass();
        // The walk stops only on reaching BaseData, so the object must descend from it, and fields
        // declared in BaseData itself are never filled.
        while (!tempClass.equals(BaseData.class)) {
            for (Field field : tempClass.getDeclaredFields()) {
                field.setAccessible(true);
                // A missing key or a JSON null leaves the field at its current value.
                if (!jsonObject.has(field.getName()) || jsonObject.isNull(field.getName())) {
                    continue;
                }
                if (field.getType().equals(List.class)) {
                    // Only fields declared exactly as List are treated as lists, with their first
                    // type argument as the element type. For example, a List<Foo> field reads a
                    // JSONArray into Foo objects.
                    Class resultClass = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    field.set(object, parseList(resultClass, jsonObject.getJSONArray(field.getName()), resultClass.getName()));
                } else {
                    if (isBaseDataSubclass(field.getType())) {
                        Object internalObject= Class.forName(field.getType().getName()).newInstance();
                        String internalJson = jsonObject.getString(field.getName());
                        analytical(internalJson, internalObject);
                        field.set(object, internalObject);
                    } else {
                        // The raw value is set directly, so the field type must accept what
                        // org.json produced, for example a String for a String field.
                        field.set(object, jsonObject.get(field.getName()));
                    }
                }
            }
            tempClass = tempClass.getSuperclass();
        }
    }
}
