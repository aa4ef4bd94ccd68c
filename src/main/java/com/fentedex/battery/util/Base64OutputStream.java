/*
 * Filter stream that Base64-encodes or decodes bytes as they are written. When encoding it buffers
 * three raw bytes per four-character group, and when decoding it buffers four characters per
 * group. Each full group is converted by the Base64 helper into a reused four-byte output buffer
 * and written straight through. A partial encoding group is only emitted by flushBase64 or close,
 * so close must be called to finish encoded output.
 */
package com.fentedex.battery.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {

    /**
     * Constructs a {@link Base64OutputStream} in encode or decode mode.
     *
     * @param out     the <tt>OutputStream</tt> to which data is written.
     * @param options Specified options.
     */
    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        // option bit 8: break lines, option bit 1: encode
        this.breakLines = (options & 8) != 0;
        this.encode = (options & 1) != 0;
        // The group size follows the mode: 3 input bytes make one encoded group, and 4 characters
        // make one decoded group.
        this.bufferLength = encode ? 3 : 4;
        this.buffer = new byte[bufferLength];
        this.position = 0;
        this.lineLength = 0;
        this.suspended = false;
        // Holds one four-character encoded group, or the up to three bytes decoded from one group.
        this.outBuffer = new byte[4];
        this.options = options;
        // Maps each 7-bit character to its value or to a negative marker. The table is chosen from
        // the same options that set the mode.
        this.decodabet = Base64.getDecodabet(options);
    }   // end constructor

    private boolean encode;
    private int position;
    private byte[] buffer;
    private int bufferLength;
    private int lineLength;
    private boolean breakLines;
    private byte[] outBuffer;
    private boolean suspended;
    private int options;
    private byte[] decodabet;


    /**
     * Flushes and closes the stream.
     */
    @Override
    public void close() throws IOException {
        // 1. Ensure that pending characters are written
        flushBase64();

        // 2. Actually close the stream
        // Base class both flushes and closes.
        super.close();

        buffer = null;
        out = null;
    }   // end close

    /**
     * Pads the buffer without closing the stream.
     *
     * @throws java.io.IOException
     */
    public void flushBase64() throws IOException {
        // When encoding, the leftover bytes are emitted as a final padded group. When decoding, a
        // leftover partial group means the input length was not a multiple of four, and this is
        // reported as an error.
        if (position > 0) {
            if (encode) {
                out.write(Base64.encodeBytes(outBuffer, buffer, position, options));
                position = 0;
            } else {
                throw new IOException("Base64 input not properly padded.");
            }   // end else: not encoding
        }   // end if: buffer partially full
    }   // end flush

    /**
     * Calls {@link #write(int)} operations on successive elements of the byte
     * array.
     *
     * @param theBytes array from which to read bytes
     * @param off      offset for array
     * @param len      max number of bytes to read into array
     */
    @Override
    public void write(byte[] theBytes, int off, int len) throws IOException {
        // Encode?
        if (suspended) {
            this.out.write(theBytes, off, len);
        } else {
            for (int i = 0; i < len; i++) {
                // Each byte goes through the single-byte path, so group buffering and line breaks
                // stay consistent across calls of any length.
                write(theBytes[off + i]);
            }   // end for: each byte written
        }   // end else: not suspended
    }   // end write

    /**
     * Writes the byte to the output stream after converting to/from Base64
     * notation. When encoding, bytes are buffered three at a time before the
     * output stream actually gets a write() call. When decoding, bytes are
     * buffered four at a time.
     *
     * @param theByte the byte to write
     */
    @Override
    public void write(int theByte) throws IOException {
        // Encoding suspended?
        if (suspended) {
            this.out.write(theByte);
            return;
        }   // end if: supsended

        // Encode?
        if (encode) {
            buffer[position++] = (byte) theByte;
            if (position >= bufferLength) {
                out.write(Base64.encodeBytes(outBuffer, buffer, bufferLength, options));

                // Each full group adds four output characters, so with line breaking on, a newline
                // follows every 19th group (19 * 4 = 76).
                lineLength += 4;
                // lines are broken after 76 characters
                if (breakLines && lineLength >= 76) {
                    out.write('\n');
                    lineLength = 0;
                }   // end if: end of line

                position = 0;
            }   // end if: buffer full
        }   // end if: encoding

        // Else, Decoding
        else {
            // Meaningful Base64 character? (-5 marks white space)
            if (decodabet[theByte & 0x7f] > -5) {
                // Only meaningful characters are buffered, and white space is skipped silently.
                // Masking with 0x7f folds values above 127 into the 128-entry table before the
                // lookup.
                buffer[position++] = (byte) theByte;
                if (position >= bufferLength) {
                    // decodeBytes returns how many raw bytes the four characters hold, and only
                    // that many are written out.
                    int len = Base64.decodeBytes(buffer, 0, outBuffer, 0, options);
                    out.write(outBuffer, 0, len);

                    position = 0;
                }   // end if: buffer filled
            }   // end if: meaningful base64 character
            else if (decodabet[theByte & 0x7f] != -5) {
                throw new IOException("Invalid character in Base64 data.");
            }   // end else: not white space either
        }   // end else: decoding
    }   // end write

}   // end class Base64OutputStream
