/*
 * Builds little-endian route packets byte by byte and checks what PathDecoder reads back from
 * them. packet assembles a header and then two length-prefixed blocks, a preview and a detail,
 * using the Bytes writers. The tests decode it whole, from a stream that yields at most five bytes
 * per read, with 200 cameras on its link, and with a wrong version or a cut-off length.
 */
package com.autonavi.pathdecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PathDecoderTest {
	static final String ROAD = "阜通东大街";
	static final int X = 26837185, Y = 9213650;

	/**
	 * Each writer appends its bytes and returns this, so a whole layout reads as one chain;
	 * multi-byte values go low byte first.
	 */
	static class Bytes extends ByteArrayOutputStream {
		Bytes u8(int v) {
			write(v);
			return this;
		}

		Bytes u16(int v) {
			return u8(v & 0xff).u8(v >> 8 & 0xff);
		}

		/**
		 * The low 16 bits go first, then the high, so 0x12345678 lands as 78 56 34 12.
		 */
		Bytes u32(int v) {
			return u16(v & 0xffff).u16(v >>> 16);
		}

		/**
		 * Writes the UTF-16LE code units with no length of their own; callers put ROAD.length(), a
		 * count of chars rather than bytes, ahead of it.
		 */
		Bytes text(String s) {
			writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
			return this;
		}

		/**
		 * The written length counts its own two bytes as well as the body, so a 5-byte body gets
		 * the prefix 7.
		 */
		Bytes block(Bytes body) {
			return u16(body.size() + 2).append(body);
		}

		Bytes append(Bytes other) {
			writeBytes(other.toByteArray());
			return this;
		}
	}

	/** Header, a preview of one path with one segment, and that segment's detail with one link. */
	static byte[] packet(int version, int passDist) {
		return packet(version, passDist, new Bytes().u8(0));
	}

	/** As above, the link's flags and what they announce given. */
	static byte[] packet(int version, int passDist, Bytes link) {
		Bytes preview = new Bytes().u8(1).u8(1) // one path; simple coordinates
				.u16(ROAD.length()).text(ROAD).u16(1) // name table; one shared segment
				.u16(passDist).u16(0).u8(ROAD.length()).u16(0).u32(X).u32(Y)
				.u16(2).u16(100).u16(50).u16(200).u16(-30 & 0xffff) // two more preview points
				.u8(0x90).u16(1).u16(0) // strategy 1, best path; one own segment
				.u8(1).u8(23).u16(0); // turn left, follow the road; shared segment 0
		Bytes detail = new Bytes().u16(0).u8(0).u8(4) // segment 0 of path 0, links
				.u16(1).u32(1 | 1 << 4 | 1 << 10 | ROAD.length() << 14 | 4095 << 20) // one link group, named as the road
				.u8(1).append(link).u16(3 | 0x4000).u8(10).u8(5).u8(20).u8(-10 & 0xff).u8(30).u8(5);
		Bytes body = new Bytes().block(preview).block(detail);
		// The header is 2+1+1+1+2+1 = 8 bytes, so the leading length covers the whole packet; the
		// second byte after it carries the version, and u16(7) is the timestamp the first test
		// expects.
		return new Bytes().u16(body.size() + 8).u8(0).u8(version).u8(0).u16(7).u8(3).append(body).toByteArray();
	}

	@Test
	public void decodesPathSegmentTextsAndPoints() throws Exception {
		PathDecoder decoder = new PathDecoder();
		decoder.decode(packet(1, 850));
		NaviPath path = decoder.getBestPath(1);
		assertEquals(7, path.getTimeStamp());
		assertEquals(850, path.getDistance());
		NaviSegment seg = path.getSegments()[0];
		assertEquals(ROAD, seg.getRoadName());
		assertEquals("左转", seg.getBasicActionString());
		assertEquals("沿当前道路行驶", seg.getAssistActionString());
		// Preview points add up, so point 2 is the start plus 100+200 east and 50-30 north.
		assertEquals(X + 300, seg.getPriviewPoint(2).getX());
		assertEquals(Y + 20, seg.getPriviewPoint(2).getY());
		NaviLink link = seg.getLinks()[0];
		assertEquals(ROAD, link.getLinkName());
		assertEquals(4, link.getDetailedPointsCount());
		// Detail points add up the same way: 10+20+30 east and 5-10+5 north give X+60 and Y.
		assertEquals(X + 60, link.getDetailedPoint(3).getX());
		assertEquals(Y, link.getDetailedPoint(3).getY());

		// the middle points lie a few metres off the line, so simplifying at 60 m drops them
		CoorSimplifier simplifier = new CoorSimplifier(seg.getDetailedCoors(), 230400f);
		simplifier.setTolerance(10, 60);
		assertTrue(simplifier.isValid(0, 10));
		assertFalse(simplifier.isValid(1, 10));
		assertTrue(simplifier.isValid(1, 11));
	}

	@Test
	public void oneDecoderDecodesASecondPacketFromAStreamThatReadsInPieces() throws Exception {
		PathDecoder decoder = new PathDecoder();
		decoder.decode(packet(1, 850));
		// Each read returns at most five bytes, so decode must keep reading until every field is
		// filled; this decoder has already decoded one packet.
		decoder.decode(new FilterInputStream(new ByteArrayInputStream(packet(1, 1200))) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 5));
			}
		});
		// The second packet's path takes index 0, replacing the first packet's path.
		assertEquals(1200, decoder.getPaths()[0].getDistance());
	}

	@Test
	public void aLinkMayCarryMoreThan127Cameras() throws Exception {
		// A count of 200 fits an unsigned byte but not a signed one, which is the case the test
		// name points to.
		Bytes link = new Bytes().u8(0x90).u8(1).u8(200); // extended flags; camera count
		for (int i = 0; i < 200; i++)
			link.u16(i).u16(0).u8(6 << 4 | 1);
		PathDecoder decoder = new PathDecoder();
		decoder.decode(packet(1, 850, link));
		NaviLink decoded = decoder.getPaths()[0].getSegments()[0].getLinks()[0];
		assertEquals(200, decoded.getCameraCount());
		assertEquals(60, decoded.getCamera(199).speed);

		// With the array emptied, getCamera() gives null rather than failing.
		decoded.cameras = new Camera[0];
		assertEquals(null, decoded.getCamera());
	}

	@Test
	public void wrongVersionOrLengthIsRejected() throws Exception {
		// A version of 2 must throw DecodeException, and so must a packet cut to 40 bytes, whose
		// length field claims more than is there.
		for (byte[] bad : new byte[][] { packet(2, 850), java.util.Arrays.copyOf(packet(1, 850), 40) }) {
			try {
				new PathDecoder().decode(bad);
				fail("decoded a malformed packet");
			} catch (DecodeException expected) {
			}
		}
	}
}
