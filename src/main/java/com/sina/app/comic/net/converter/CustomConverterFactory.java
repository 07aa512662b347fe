/*
 * Retrofit converter factory built on Gson. Request bodies always go through
 * GsonRequestBodyConverter. Response bodies are routed by their declared type: BaseHttpResult or
 * one of its supertypes goes to CustomResponseBodyConverter, and everything else to plain Gson.
 */
package com.sina.app.comic.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sina.app.comic.net.base.BaseHttpResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomConverterFactory extends Converter.Factory {

    private final Gson gson;

    /**
     * Private, so instances come only from the create methods; a null Gson is rejected at once.
     */
    private CustomConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    public static CustomConverterFactory create() {
        return create(new Gson());
    }

    public static CustomConverterFactory create(Gson gson) {
        return new CustomConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                              Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up for the declared parameter type of each request body.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                               Annotation[] annotations, Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        Converter reponse;
        // The check is reversed: it is true when the raw type is BaseHttpResult itself or one of
        // its supertypes, such as Object. A subclass of BaseHttpResult therefore goes to the plain
        // Gson branch.
        if (typeToken.getRawType().isAssignableFrom(BaseHttpResult.class)) {
            reponse = new CustomResponseBodyConverter(gson, type);
        } else {
            TypeAdapter<?> adapter = gson.getAdapter(typeToken);
            reponse = new GsonResponseBodyConverter<>(gson, adapter);
        }
        return reponse;
    }
}
