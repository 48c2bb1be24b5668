/*
 * Wraps a java.net.HttpCookie, which is not Serializable, so it can pass through Java
 * serialization: writeObject writes the cookie's fields one by one and readObject rebuilds a new
 * cookie from them. getCookie returns the constructor's cookie, or the rebuilt one on an instance
 * read from a stream.
 */
package com.valmefen.library.network.retrofit.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable
{
    private static final long serialVersionUID = 6374381323722046732L;

    /**
     * Transient because HttpCookie cannot be serialized; it is set only by the constructor, so it
     * stays null in a deserialized instance.
     */
    private transient final HttpCookie cookie;
    private transient       HttpCookie clientCookie;

    public SerializableHttpCookie( HttpCookie cookie )
    {
        this.cookie = cookie;
    }

    public HttpCookie getCookie()
    {
        HttpCookie bestCookie = cookie;
        if( clientCookie != null )
        {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        // The write order is the stream format; readObject must read the fields in this exact
        // order and with the same primitive types.
        HttpCookie cookie = getCookie();
        out.writeObject( cookie.getName() );
        out.writeObject( cookie.getValue() );
        out.writeObject( cookie.getComment() );
        out.writeObject( cookie.getCommentURL() );
        out.writeObject( cookie.getDomain() );
        out.writeLong( cookie.getMaxAge() );
        out.writeObject( cookie.getPath() );
        out.writeObject( cookie.getPortlist() );
        out.writeInt( cookie.getVersion() );
        out.writeBoolean( cookie.getSecure() );
        out.writeBoolean( cookie.getDiscard() );
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        String name     = (String) in.readObject();
        String value    = (String) in.readObject();
        // Name and value come first because HttpCookie takes them in its constructor; the
        // remaining fields are applied by setters.
        clientCookie    = new HttpCookie( name, value );

        clientCookie.setComment ( (String)in.readObject() ) ;
        clientCookie.setCommentURL ( (String) in.readObject() ) ;
        clientCookie.setDomain ( (String) in.readObject() ) ;
        clientCookie.setMaxAge( in.readLong() ) ;
        clientCookie.setPath ( (String) in.readObject() ) ;
        clientCookie.setPortlist( (String) in.readObject() ) ;
        clientCookie.setVersion ( in.readInt() ) ;
        clientCookie.setSecure ( in.readBoolean() ) ;
        clientCookie.setDiscard( in.readBoolean() ) ;
    }
}
