/*
 * Decodes a device reply laid out like outgoing frames: byte 0 start, bytes 1-2 size, byte 3
 * response code, bytes 4-5 error code, data from byte 6, then two CRC bytes. parseResponse stores
 * the error and response code, logs the error code through Timber, and recomputes CRC16 to set the
 * mismatch flag. The getters return what the last parse stored; message is only changed through
 * setMessage.
 */
package unnamed;

import timber.log.Timber;

public class ResponseParser {
  public static final int SIZE_LOW_BYTE_POSITION = 1;
  public static final int SIZE_HIGH_BYTE_POSITION = 2;
  public static final int RESPONSE_CODE_POSITION = 3;
  public static final int ERROR_CODE_LOW_BYTE_POSITION = 4;
  public static final int ERROR_CODE_HIGH_BYTE_POSITION = 5;
  public static final int DATA_START = 6;

  private int errorCode;
  private boolean crcError;
  private String message;
  protected byte responseCode = 0;

  public int getErrorCode() {
    return errorCode;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  // Parse a device response and verify its CRC
  public void parseResponse(byte[] res) {
    // res must hold at least 6 bytes, or these index reads throw.
    this.errorCode = ByteUtils.leBytesToShort(new byte[] { res[ERROR_CODE_LOW_BYTE_POSITION], res[ERROR_CODE_HIGH_BYTE_POSITION] });
    this.responseCode = res[RESPONSE_CODE_POSITION];
    Timber.d(String.format("Error code is: %d", this.errorCode));
    // CRC Check
    short crc = (short) Checksum.crc16(ByteUtils.copyRange(res, 1, res.length - 3));
    byte[] crcFromDevice = ByteUtils.copyRange(res, res.length - 2, 2);
    int crcDevice = ByteUtils.leBytesToShort(crcFromDevice);
    this.crcError = crcDevice != crc;
  }

  public boolean isCrcError() {
    return crcError;
  }

  public String getMessage() {
    return this.message;
  }
}
