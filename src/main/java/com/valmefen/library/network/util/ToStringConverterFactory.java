package com.valmefen.library.network.util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter for String only: a response body is read as text (in the charset the response names,
 * UTF-8 otherwise) and a String body is sent as text/plain. Other types are left to the
 * converters added after it.
 */
public class ToStringConverterFactory extends Converter.Factory
{
    private static final MediaType MEDIA_TYPE = MediaType.parse( "text/plain" );

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter( Type type, Annotation[] annotations, Retrofit retrofit )
    {
        if( String.class.equals( type ) )
        {
            return new Converter<ResponseBody, String>()
            {
                @Override
                public String convert( ResponseBody value ) throws IOException
                {
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter( Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit )
    {
        if( String.class.equals( type ) )
        {
            return new Converter<String, RequestBody>()
            {
                @Override
                public RequestBody convert( String value )
                {
                    return RequestBody.create( MEDIA_TYPE, value );
                }
            };
        }
        return null;
    }
}
