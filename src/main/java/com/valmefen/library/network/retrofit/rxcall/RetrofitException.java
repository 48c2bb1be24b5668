package com.valmefen.library.network.retrofit.rxcall;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The error an Rx call ends with, sorted into three kinds: NETWORK (an IOException on the way),
 * HTTP (a non-2xx response, kept with its status) and UNEXPECTED (anything else, e.g. a body the
 * converter could not read).
 */
public class RetrofitException extends RuntimeException
{
    public enum Kind
    {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final Kind mKind;
    private final Response<?> mResponse;

    private RetrofitException( String message, Throwable cause, Kind kind, Response<?> response )
    {
        super( message, cause );
        mKind = kind;
        mResponse = response;
    }

    static RetrofitException from( Throwable throwable )
    {
        if( throwable instanceof RetrofitException )
        {
            return (RetrofitException) throwable;
        }
        if( throwable instanceof HttpException )
        {
            Response<?> response = ( (HttpException) throwable ).response();
            return new RetrofitException( response.code() + " " + response.message(), throwable, Kind.HTTP, response );
        }
        if( throwable instanceof IOException )
        {
            return new RetrofitException( throwable.getMessage(), throwable, Kind.NETWORK, null );
        }
        return new RetrofitException( throwable.getMessage(), throwable, Kind.UNEXPECTED, null );
    }

    public Kind getKind()
    {
        return mKind;
    }

    /**
     * The HTTP status for Kind.HTTP; -1 for the other kinds.
     */
    public int getResponseCode()
    {
        return mResponse != null ? mResponse.code() : -1;
    }

    public Response getResponse()
    {
        return mResponse;
    }
}
