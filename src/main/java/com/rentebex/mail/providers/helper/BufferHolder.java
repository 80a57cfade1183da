/*
 * Groups a converter reference with four fixed-size byte buffers, three of which have a same-sized
 * copy.
 */
package com.rentebex.mail.providers.helper;

class BufferHolder {
    final TimeZoneConverter2 converter;
    byte header[];
    byte block[];
    byte hash[];
    byte tail[];

    byte blockCopy[];
    byte hashCopy[];
    byte tailCopy[];

    BufferHolder(TimeZoneConverter2 tzc) {
    	converter = tzc;
    	header = new byte[4];
    	// Shared so block and blockCopy keep equal lengths.
    	int blockLength = 64;
    	block = new byte[blockLength];
    	hash = new byte[4*4];
    	tail = new byte[4];

    	blockCopy = new byte[blockLength];
    	hashCopy = new byte[4*4];
    	tailCopy = new byte[4];
    }
}
