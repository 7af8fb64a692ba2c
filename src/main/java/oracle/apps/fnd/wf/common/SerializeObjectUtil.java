/*
 * Turns a Serializable object into a text string and back. encodeObject writes Java serialization
 * output through GZIP compression and then Base64 encoding into a byte buffer, and decodeObject
 * reverses the same chain: Base64 decoding, then GZIP decompression, then deserialization. The two
 * methods share no state, so decodeObject can only read strings built with the same layer order
 * that encodeObject uses. Both report I/O failures as SerializeObjectException with the cause's
 * message appended.
 */
package oracle.apps.fnd.wf.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Serialize Object Utility.
 *
 */

public class SerializeObjectUtil
{

  public static final String RCS_ID =
    "$Header: SerializeObjectUtil.java 26.1 2004/12/10 22:45:10 devone noship $";
  /**
   * Evaluated when the class loads, so the header string is recorded with VersionInfo under the
   * package name.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,
                                   "oracle.apps.fnd.wf.common");



  // ---------------------------------------------------------------------------
  //
  //                               Public Static Methods
  // ---------------------------------------------------------------------------

  /**
   * This method serializes an object into String.
   * It first serializes the object of type Serializable and compresses it and encode it.
   *
   * @param pSerializableObject - An object which is a subclass for type Serializable.
   * @return java.lang.String - Serialized object in String.
   * @exception SerializeObjectException if the object cannot be serialized.
   */
  public static String encodeObject(Serializable pSerializableObject)
    throws SerializeObjectException
  {
    ByteArrayOutputStream baos = null;
    OutputStream b64os = null;
    ObjectOutputStream oos = null;
    GZIPOutputStream gzos = null;
    try {
      // The streams are built innermost first: the object stream feeds GZIP, GZIP feeds the Base64
      // encoder, and the encoder writes into baos, so data is compressed before it is encoded.
      baos = new ByteArrayOutputStream();
      b64os = new Base64OutputStream(baos);
      gzos = new GZIPOutputStream(b64os);
      oos  = new ObjectOutputStream(gzos);
      oos.writeObject(pSerializableObject);
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw new SerializeObjectException("Encoding Serialization Object Failed -> "+ioe.getMessage());
    } finally {
      // Flush and close the stream
      try {
        // Flushing and closing the object stream pushes the buffered serialization data and the
        // GZIP trailer into the Base64 stream. Any exception from this or the later close calls is
        // ignored.
        if (null != oos) { oos.flush();oos.close(); }
      } catch (Exception ex) {
        // Eat it
      }
      // Close the base64 stream
      try {
        if (null != b64os) b64os.close();
      } catch (Exception ex) {
        // Eat it
      }
      // Close the gzip stream
      try {
        if (null != gzos) gzos.close();
      } catch (Exception ex) {
        // Eat it
      }
      // Close the byte array stream
      try {
        if (null != baos) baos.close();
      } catch (Exception ex) {
        // Eat it
      }
    }
    // baos is read only after the finally block has closed the chain. The bytes become a String
    // through the platform default charset.
    return new String(baos.toByteArray());
  }


  /**
   * This method decodes an object to be of type subclass of Object.
   * It decodes the string passed to it to a type of subclass of Serializable
   *
   * @param pObjectInStr - subclass of Object which is String in this case.
   * @return java.lang.Object - Object  which is subclass of Serializable.
   * @exception SerializeObjectException if the string cannot be deserialized.
   */
  public static Object decodeObject(String pObjectInStr)
    throws SerializeObjectException
  {
    // The platform default charset is used here, matching the conversion in encodeObject. A null
    // argument throws NullPointerException here, before any stream is opened.
    byte[] bytes = pObjectInStr.getBytes();
    ByteArrayInputStream bais = null;
    Base64InputStream b64is = null;
    ObjectInputStream ois = null;
    GZIPInputStream gzis = null;
    Object obj = null;

    try{
      bais = new ByteArrayInputStream(bytes);
      b64is = new Base64InputStream(bais);
      gzis = new GZIPInputStream(b64is);
      // Constructing GZIPInputStream and ObjectInputStream already reads the GZIP header and the
      // serialization header, so malformed input can fail here with an IOException before
      // readObject runs.
      ois = new ObjectInputStream(gzis);
      // Only the first object in the stream is read. ClassNotFoundException arises when that
      // object's class is not on this VM's classpath.
      obj = ois.readObject();
    } catch(IOException ioe){
      throw new SerializeObjectException("Decoding Serialization Object Failed due to IOException -> "+ioe.getMessage());
    } catch(ClassNotFoundException cnfe){
      throw new SerializeObjectException("Decoding Serialization Object Failed due to ClassNotFound -> "+cnfe.getMessage());
    } finally {
      // Close Stream
      try {
        if (null != bais) bais.close();
      } catch (Exception ex) {}
      // Close base 64 stream
      try {
        if (null != b64is) b64is.close();
      } catch (Exception ex) {}
      // Close gzip stream
      try {
        if (null != gzis) gzis.close();
      } catch (Exception ex) {}
      // Close Stream
      try {
        if (null != ois) ois.close();
      } catch (Exception ex) {}
    }
    // This is null when the encoded object was itself null, since writeObject and readObject both
    // accept null.
    return obj;
  }

}
