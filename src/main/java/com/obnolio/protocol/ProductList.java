/*
 * Asks for the products of a channel: writeBody sends only the channel byte, and readBody reads
 * the returned channel, then for channels 2 and 3 a byte count of records stored in parallel
 * arrays by position. Channel 3 records carry one extra provider byte at their end. Any other
 * channel reads nothing more and leaves the arrays as they were.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class ProductList extends EmptyPacket {
	private static final long serialVersionUID = 8363378359656714922L;
	
    public byte channel;
    public int[] ids = null;
    public int[] prices = null;
    public int[] durations = null;
    public byte[] units = null;
    public byte[] providers = null;
    public Date[] expiretimes=null;

    public ProductList() {
    }

    @Override
    protected void readBody(DataInputStream in) throws IOException {
    	channel=in.readByte();
    	switch(channel){
    	// Each channel 2 record is int id, int price, int duration, byte unit and long expiry
    	// millis, which is 21 bytes, so 3 products take 63 bytes after the count.
    	case 0x02:
    		byte n2=in.readByte();
            if (n2 > 0) {
                ids = new int[n2];
                prices = new int[n2];
                durations = new int[n2];
                units = new byte[n2];
                expiretimes=new Date[n2];
                for (int i = 0; i < n2; i++) {
                    ids[i] = in.readInt();
                    prices[i] = in.readInt();
                    durations[i] = in.readInt();
                    units[i] = in.readByte();
                    // Unlike ExpiryInfo, a zero timestamp here still becomes a Date instead of
                    // null.
                    expiretimes[i]=new Date(in.readLong());
                }
            }
            break;
    	// Channel 3 records add the provider byte after the expiry, making each record 22 bytes;
    	// providers stays unset for channel 2.
    	case 0x03:
    		byte n3 = in.readByte();
            if (n3 > 0) {
                ids = new int[n3];
                prices = new int[n3];
                durations = new int[n3];
                units = new byte[n3];
                expiretimes=new Date[n3]; 
                providers = new byte[n3];           
                for (int i = 0; i < n3; i++) {
                    ids[i] = in.readInt();
                    prices[i] = in.readInt();
                    durations[i] = in.readInt();
                    units[i] = in.readByte();
                    expiretimes[i]=new Date(in.readLong());
                    providers[i] = in.readByte();
                }
            }

    	}
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
    	out.writeByte(channel);
    }

	
}
