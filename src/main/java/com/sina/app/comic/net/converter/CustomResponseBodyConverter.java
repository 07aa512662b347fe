/*
 * Turns a response body into a BaseHttpResult. Gson first builds an instance from an empty data
 * object to learn the runtime type of data. A Parser payload is then filled by hand from the JSON,
 * and any other payload is read by Gson as a whole.
 */
package com.sina.app.comic.net.converter;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.BaseHttpResult;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/** 对BaseHttpResult的反序列化  */
public class CustomResponseBodyConverter implements Converter<ResponseBody,BaseHttpResult> {

    private final Gson gson;
    private final Type type;

    CustomResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public BaseHttpResult convert(ResponseBody value) throws IOException {
        // The body can be read only once, so it is kept as a string for logging and for both parse
        // paths.
        String valueString = value.string();
        LogUtils.log("tomas", valueString);
        BaseHttpResult result = null;
        try {
            result = gson.fromJson("{\"data\":{}}", type);
            if (result.data instanceof Parser) {
                JSONObject object = new JSONObject(valueString);
                // getInt and getString throw JSONException when code or message is missing, which
                // makes the whole result null.
                result.code = object.getInt("code");
                result.message = object.getString("message");
                // If data is present, or the payload is not an ObjectBean, the data value is
                // parsed. Only an ObjectBean with no data parses the message string instead.
                if (object.opt("data") != null || !(result.data instanceof ObjectBean)) {
                    ((Parser) result.data).parse(object.opt("data"), gson);
                } else {
                    ((ObjectBean) result.data).parse(result.message, gson);
                }

            } else {
                result = gson.fromJson(valueString, type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
