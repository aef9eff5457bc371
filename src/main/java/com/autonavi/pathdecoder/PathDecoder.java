/*
 * Decodes a little-endian binary route package into NaviPath objects whose segments share
 * attribute objects. decode(byte[]) wraps the bytes in a stream and delegates to
 * decode(InputStream). That method reads an 8-byte header, then an optional preview block that
 * builds the paths, segments and shared segment table, then detail blocks until the header length
 * is used up. Each detail block fills links and coordinates into one segment of the previewed
 * paths. The paths and shared segments persist between calls, so a package carrying only detail
 * blocks works against an earlier preview. Subclasses can react through onPreviewOk, onSegmentOk
 * and onResetting.
 */
package com.autonavi.pathdecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PathDecoder {

    /**
     * Paths from the last successful preview block; null until one is decoded and after reset, and
     * detail blocks are rejected while it is null.
     */
    NaviPath[] paths = null;
    /**
     * Shared segment attribute table of the last preview; segments reference these objects by
     * index, and detail blocks attach link data to them.
     */
    NaviSegment.SharedSegmentAttribute[] sharedSegs = null;
    /**
     * Route-wide attributes taken from the current package header; paths built by a preview keep a
     * reference to the instance current at that time.
     */
    NaviPath.SharedPathAttribute sharedPathAttribute = null;

    /**
     * Wraps the buffer in a stream and delegates. A DecodeException passes through unchanged, any
     * other exception is wrapped in a DecodeException, and the stream is closed in every case.
     */
    public void decode(byte[] pack) throws IOException, DecodeException, NullPointerException {
        if (pack == null) {
            throw new NullPointerException("Input buffer can not be null.");
        }

        ByteArrayInputStream is = new ByteArrayInputStream(pack);

        try {
            decode(is);
        } catch (DecodeException ex) {
            throw ex;
        } catch( Exception ex ) {
            throw new DecodeException(ex);
        } finally {
            is.close();
        }

    }

    /**
     * Header layout: bytes 0-2 give the total package length including the header, byte 3 the
     * version, byte 4 an error code, bytes 5-6 a timestamp and byte 7 control flags. Bit 0 of the
     * flags means a preview block follows, and bit 1 means detail blocks follow.
     */
    public void decode(InputStream is) throws IOException, DecodeException, NullPointerException {
        if (is == null) {
            throw new NullPointerException("InputStream can not be null.");
        }

        byte[] header = new byte[8];
        if (readFully(is, header) != header.length) {
            throw new DecodeException("Failed to read package header.");
        }
        // 24-bit little-endian length; for example, bytes 0x30 0x01 0x00 give 0x130, which is 304.
        int len = (header[0] & 0xff) + ((header[1] & 0xff) << 8) + ((header[2] & 0xff) << 16);
        int ver = header[3] & 0xff;
        if (!checkVersion(ver)) {
            throw new DecodeException("Unsupported protocol.");
        }
        int errorCode = header[4] & 0xff;
        if (errorCode != 0) {
            throw new DecodeException("Failed to resolve any path with error code:" + errorCode);
        }
        int timestamp = (header[5] & 0xff) + ((header[6] & 0xff) << 8);
        int ctrlflag = header[7] & 0xff;

        // A new preview replaces the old route, so the old state is cleared first and onResetting
        // fires before anything new is built.
        if ((ctrlflag & 1) != 0 && paths != null) {
            reset();
        }
        // Rebuilt for every package, which matters because reset just set it to null.
        sharedPathAttribute = new NaviPath.SharedPathAttribute();
        sharedPathAttribute.timestamp = timestamp;
        sharedPathAttribute.lineSimplification = (ctrlflag & 0x10) != 0;
        sharedPathAttribute.hasDevideInfo = (ctrlflag & 0x20) != 0;

        InputStream cis = is;
        if ((ctrlflag & 8) != 0) {
            throw new DecodeException("Compression is not unsupported.");
        }

        // idx counts bytes consumed from the start of the package. Each block method returns its
        // full size including its 2-byte length prefix, so idx must land exactly on len.
        int idx = header.length;
        try {
            if ((ctrlflag & 1) != 0) {
                idx += decodePreviewInfo(cis);
            }
            if ((ctrlflag & 2) != 0) {
                // Detail blocks are read back to back until the declared length is reached; a
                // block that overshoots leaves idx past len and fails the check below.
                while (idx < len) {
                    idx += decodeDetailInfo(cis);
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            throw new DecodeException("Failed to decode,package data is malformed.");
        } catch (NegativeArraySizeException ex) {
            throw new DecodeException("Failed to decode,package data is malformed.");
        }
        if (idx != len) {
            throw new DecodeException("Failed to decode,package length does not match.");
        }

    }

    /**
     * Reads until buf is full or the stream ends, since one read may return fewer bytes; returns
     * the count read.
     */
    private static int readFully(InputStream is, byte[] buf) throws IOException {
        // n is the number of bytes already stored; it also serves as the write offset for the next
        // read.
        int n = 0;
        while (n < buf.length) {
            int r = is.read(buf, n, buf.length - n);
            // A negative result marks end of stream; the short count is returned so callers can
            // compare it with the buffer length to detect truncation.
            if (r < 0) {
                break;
            }
            n += r;
        }
        return n;
    }

    /**
     * Preview block layout: a 2-byte length that counts itself, a path count, flags, an optional
     * end point, a name pool, the shared segment table and then the path table. Returns the block
     * length so decode can keep its running total.
     */
    protected int decodePreviewInfo(InputStream is) throws IOException, DecodeException, NullPointerException {
        if (is == null) {
            throw new NullPointerException("Input stream can not be null.");
        }

        byte[] lenBuf = new byte[2];
        if (readFully(is, lenBuf) != lenBuf.length) {
            throw new DecodeException("Failed to read the length of preview data.");
        }
        // packlens includes its own two bytes, so the body read next is packlens - 2 bytes long.
        int packlens = (lenBuf[0] & 0xff) + ((lenBuf[1] & 0xff) << 8);
        if (packlens < lenBuf.length) {
            throw new DecodeException("Illegal length of preview data.");
        }

        int idx = 0;
        int val;
        byte[] buf = new byte[packlens - lenBuf.length];
        if (readFully(is, buf) != buf.length) {
            throw new DecodeException("Failed to read preview data.");
        }

        int pathCount = buf[idx++] & 0xff;
        if (pathCount == 0) {
            throw new DecodeException("Illegal preview data which has no path included.");
        }
        int ctrlflag = buf[idx++] & 0xff;
        // Flag bit 2 adds an end point: 32 bytes that are skipped, then a name length in UTF-16
        // code units and the name itself.
        if ((ctrlflag & 4) != 0) {
            idx += 32;
            int endlen = buf[idx++] & 0xff;
            if (endlen > 0) {
                try {
                    sharedPathAttribute.endPointName = new String(buf, idx, endlen * 2, "UTF-16LE");
                    idx += endlen * 2;
                } catch (Exception e) {
                    throw new DecodeException(e.getMessage());
                }
            }
        }

        // Name pool: a 16-bit length in UTF-16 chars followed by the chars. nameidxs remembers
        // where it starts, because road names are later read from it by char offset.
        int namelens = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
        idx += 2;
        int nameidxs = idx;
        idx = idx + namelens * 2;

        int sharecount = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
        idx += 2;
        if (sharecount == 0) {
            throw new DecodeException("Illegal preview data which has no segment included.");
        }
        NaviSegment.SharedSegmentAttribute[] sharedSegs = new NaviSegment.SharedSegmentAttribute[sharecount];
        for (int i = 0; i < sharecount; i++) {
            NaviSegment.SharedSegmentAttribute seg = new NaviSegment.SharedSegmentAttribute();
            sharedSegs[i] = seg;
            val = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
            idx += 2;
            // Distance encoding: when the high bit is clear the value is used as is; when it is
            // set, the low 15 bits are multiplied by 32. For example, 0x0064 gives 100 and 0x8003
            // gives 3 << 5 = 96.
            seg.passDist = ((val & 0x8000) == 0) ? (val) : ((val & 0x7fff) << 5);

            val = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
            idx += 2;
            seg.tollDist = ((val & 0x8000) == 0) ? (val) : ((val & 0x7fff) << 5);

            // A road name is a length in chars plus a 16-bit char offset into the name pool; a
            // zero length leaves roadName unset.
            int navilens = buf[idx++] & 0xff;
            if (navilens > 0) {
                int naviidxs = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                idx += 2;
                // The start offset must fall inside the pool. A name that runs past the buffer
                // makes the String constructor throw, which is reported as a DecodeException.
                if (naviidxs >= namelens) {
                    throw new DecodeException("Invalid name index");
                }
                try {
                    seg.roadName = new String(buf, nameidxs + naviidxs * 2, navilens * 2, "UTF-16LE");
                } catch (Exception e) {
                    throw new DecodeException(e.getMessage());
                }
            }

            // Segment start point as two signed 32-bit little-endian integers.
            int x = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8) +
                    ((buf[idx + 2] & 0xff) << 16) + ((buf[idx + 3] & 0xff) << 24);
            idx += 4;
            int y = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8) +
                    ((buf[idx + 2] & 0xff) << 16) + ((buf[idx + 3] & 0xff) << 24);
            idx += 4;

            // Flag bit 0 adds a simplified shape. The low 13 bits of the next word give the point
            // count and the top 3 bits give a shift from 0 to 7. Each point is a pair of signed
            // 16-bit deltas, shifted and added to the previous point; with shift 2, a delta of
            // 0xFFFD (-3) moves the point by -12.
            if ((ctrlflag & 1) != 0) {
                val = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                idx += 2;
                int count = val & 0x1fff;
                int scale = val >> 13;
                int ltx = x;
                int lty = y;

                // The array holds the start point plus count points as x,y pairs; slot 0-1 is
                // filled after the branch so both branches share that step.
                seg.simpleCoor = new int[(count + 1) * 2];
                for (int k = 0; k < count; k++) {
                    val = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                    idx += 2;
                    ltx = ltx + (((short) val) << scale);
                    val = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                    idx += 2;
                    lty = lty + (((short) val) << scale);
                    seg.simpleCoor[(k + 1) * 2] = ltx;
                    seg.simpleCoor[(k + 1) * 2 + 1] = lty;
                }
            } else {
                seg.simpleCoor = new int[2];
            }
            seg.simpleCoor[0] = x;
            seg.simpleCoor[1] = y;

            // Flag bit 1 adds traffic data. A record count byte comes first; when it is non-zero,
            // a unit byte times 10 follows, then 4-byte records (a 16-bit location code, a
            // distance byte in units and a time byte times 10). tmcTime sums the record times.
            if ((ctrlflag & 2) != 0) {
                int size = buf[idx++] & 0xff;
                if (size < 0) {
                    throw new DecodeException("Illegal count of TMC records");
                }
                if (size != 0) {
                    int unit = (buf[idx++] & 0xff) * 10;
                    TmcInfo[] tmcinf = new TmcInfo[size];
                    for (int k = 0; k < size; k++) {
                        int lcode = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                        idx += 2;
                        int ldist = buf[idx++] & 0xff;
                        int ltime = buf[idx++] & 0xff;
                        ltime *= 10;

                        TmcInfo tmcitem = new TmcInfo();
                        tmcinf[k] = tmcitem;
                        tmcitem.locationCode = lcode;
                        // For example, a unit byte of 5 gives a unit of 50, so a distance byte of
                        // 3 becomes 150, and a time byte of 12 becomes 120.
                        tmcitem.locationDist = ldist * unit;
                        tmcitem.locationTime = ltime;
                        seg.tmcTime += ltime;
                    }
                    seg.tmcRecords = tmcinf;
                } else {
                    // With no records, a 16-bit total time follows instead, also scaled by 10.
                    int ltime = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                    idx += 2;
                    seg.tmcTime = ltime * 10;
                }
            }

        }

        // Path table. Each entry has a flags byte, optional divide info, its own segment count, a
        // join index into the first path, and then its own segment entries. The first path is the
        // main path.
        NaviPath[] paths = new NaviPath[pathCount];
        int mainsegcount = 0;
        NaviSegment[] mainsegment = null;
        for (int i = 0; i < pathCount; i++) {
            NaviPath path = new NaviPath();
            path.sharedPathAttribue = sharedPathAttribute;
            paths[i] = path;
            val = buf[idx++] & 0xff;
            // Low 4 bits give the group, bits 4-6 the strategy and bit 7 marks the best path.
            path.group = val & 0xf;
            path.strategy = (val & 0x70) >> 4;
            path.bestpath = (val & 0x80) != 0;
            // Divide info: bit 0 of the first byte is the divided flag, its upper 7 bits plus the
            // next byte shifted by 7 give the detail segment count, and two 32-bit coordinates
            // follow. The two idx++ reads evaluate left to right, so bytes 0x05 0x02 give divided
            // = true and count 2 + 256 = 258.
            if (path.sharedPathAttribue.hasDevideInfo) {
                path.isDevidedPath = (buf[idx] & 0x01 )  != 0;
                path.detailSegmentCount = ((buf[idx++] & 0xfe) >> 1) + ((buf[idx++] & 0xff) << 7);
                int coorX = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8)
                + ((buf[idx + 2] & 0xff) << 16) + ((buf[idx + 3] & 0xff) << 24);
                idx += 4;
                int coorY = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8)
                + ((buf[idx + 2] & 0xff) << 16) + ((buf[idx + 3] & 0xff) << 24);
                idx += 4;
                // A zero in either coordinate means no next request point is recorded.
                if (coorX != 0 && coorY !=0)
                {
                    path.hasPointForNextRequest = true;
                    path.nextPoint = new NaviPoint( coorX, coorY );
                }
            }

            val = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
            idx += 2;
            int selfcount = val;
            val = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
            idx += 2;
            int joinindex = val;
            int pathsegcount;
            // The main path's segment count bounds every later join index.
            if (i == 0) {
                pathsegcount = selfcount;
                mainsegcount = selfcount;
            } else {
                // joinindex may equal the main count, which leaves the path with no shared tail.
                if (joinindex > mainsegcount) {
                    throw new DecodeException("Illegal joint index");
                }
                // A secondary path is its own segments followed by the main path's segments from
                // the join index on. For example, with a main path of 10 segments, selfcount 3 and
                // joinindex 6, it has 3 + 10 - 6 = 7 segments, and slots 3-6 hold main segments
                // 6-9.
                pathsegcount = selfcount + mainsegcount - joinindex;
            }
            NaviSegment[] navisegment = new NaviSegment[pathsegcount];
            path.segments = navisegment;
            if (i == 0) {
                mainsegment = navisegment;
            }
            for (int k = 0; k < selfcount; k++) {
                NaviSegment navi = new NaviSegment();
                navisegment[k] = navi;
                // Each segment entry is 4 bytes: a basic action, an assist action and a 16-bit
                // index into the shared segment table.
                navi.basicAction = buf[idx++] & 0xff;
                navi.assistAction = buf[idx++] & 0xff;
                int shareindex = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                idx += 2;
                if (shareindex >= sharecount) {
                    throw new DecodeException("Failed get shared segment attribute.");
                }
                // Several segments may hold the same shared attribute object, so link data decoded
                // later for it is visible through each of them.
                navi.sharedSegAttribute = sharedSegs[shareindex];
            }
            // Remaining segments are shared with the main path from the join index on
            for (int k = selfcount; k < pathsegcount; k++) {
                // The same NaviSegment objects sit in both arrays, so detail decoded through
                // either path shows up in both.
                navisegment[k] = mainsegment[joinindex + k - selfcount];
            }
        }

        // idx was measured inside the body, so adding the two length bytes makes it comparable
        // with packlens and gives the return value.
        idx += lenBuf.length;
        if (idx != packlens) {
            throw new DecodeException("Failed to decode preview data,length does not match");
        }
        // The fields are assigned only after the whole block has been checked, so a failed preview
        // does not install partial paths.
        this.sharedSegs = sharedSegs;
        this.paths = paths;
        onPreviewOk();
        return idx;
    }

    /**
     * Detail block layout: a length, a 16-bit segment id, a path id, flags, and then optional
     * sections in a fixed order: images (bit 3), node name (0x20), signpost (0x40), links (bit 2)
     * and user data (0x10). The block updates one segment of the previewed paths and returns its
     * length.
     */
    protected int decodeDetailInfo(InputStream is) throws IOException,
            DecodeException, NullPointerException {
        if (is == null) {
            throw new NullPointerException("Input stream can not be null.");
        }
        if (paths == null) {
            throw new DecodeException("Failed to decode detail info without preview info.");
        }

        int idx = 0;
        int val;

        byte[] lenBuf = new byte[2];
        if (readFully(is, lenBuf) != lenBuf.length) {
            throw new DecodeException("Failed to read the length of detail data.");
        }
        int packlens = (lenBuf[0] & 0xff) + ((lenBuf[1] & 0xff) << 8);
        if (packlens < lenBuf.length) {
            throw new DecodeException("Illegal length of detail data.");
        }

        byte[] buf = new byte[packlens - lenBuf.length];
        if (readFully(is, buf) != buf.length) {
            throw new DecodeException("Failed to read detail data.");
        }

        int segid = (buf[idx] & 0xff) + ((buf[1] & 0xff) << 8);
        idx += 2;
        int pathid = buf[idx++] & 0xff;
        if (pathid >= paths.length) {
            throw new DecodeException("Illegal path id.");
        }
        if (segid >= paths[pathid].segments.length) {
            throw new DecodeException("Illegal segment id.");
        }
        // Ids are resolved against the chosen path's array, so a segment in a secondary path's
        // shared tail is the main path's segment object.
        NaviSegment seg = paths[pathid].segments[segid];
        int ctrlflag = buf[idx++] & 0xff;

        if ((ctrlflag & 8) != 0) {
            // Back and fore image ids, each a 16-bit little-endian value.
            seg.backImage = (buf[idx]& 0xff) + ((buf[5] & 0xff) <<8);
            idx +=2;
            seg.foreImage = (buf[idx]& 0xff) + ((buf[7] & 0xff) <<8);
            idx +=2;
        }
        if ((ctrlflag & 0x20) != 0) {
            // Node name and signpost lengths count UTF-16 chars, so each char takes 2 bytes.
            int namelens = buf[idx++] & 0xff;
            if (namelens > 0) {
                try {
                    seg.nodeName = new String(buf, idx, namelens * 2, "UTF-16LE");
                    idx +=namelens*2;
                } catch (Exception e) {
                    throw new DecodeException(e.getMessage());
                }
            }
        }
        if ((ctrlflag & 0x40) != 0) {
            int signlens = buf[idx++] & 0xff;
            if (signlens > 0) {
                try {
                    seg.signpost = new String(buf, idx, signlens * 2, "UTF-16LE");
                    idx +=signlens*2;
                } catch (Exception e) {
                    throw new DecodeException(e.getMessage());
                }
            }
        }

        // Link section. Flag bit 1 adds a name pool; without it, namelens stays 0 and nameidxs
        // points at the group count. The groups that follow each have a 4-byte packed attribute, a
        // link count and the link entries.
        if ((ctrlflag & 4) != 0) {
            int namelens = 0;
            if ((ctrlflag & 2) != 0) {
                namelens = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                idx +=2;
            }
            int nameidxs = idx;
            idx = idx + namelens*2;
            
            int piles = (buf[idx]& 0xff) + ((buf[idx + 1] & 0xff) << 8);
            idx +=2;
            if (piles > 0) {
                // Group data is read in two passes. The first counts links and points so the
                // arrays can be sized exactly, and the second rereads the same bytes from this
                // saved offset.
                int indexvalue = idx;
                int linkscount = 0;
                // Starts at 1 to leave room for the segment start point.
                int pointcount = 1;
                // Link data is stored on the shared attribute, so every segment that references it
                // gets the same links.
                NaviSegment.SharedSegmentAttribute sharedSeg = seg.sharedSegAttribute;
                if (sharedSeg == null) {
                    throw new DecodeException("Failed to get shared segment attribute");
                }
                sharedSeg.sharedLinkAttributes = new NaviLink.SharedLinkAttribute[piles];
                // First pass: read link attributes and count links and points
                for (int i = 0; i < piles; i++) {
                    NaviLink.SharedLinkAttribute attr = new NaviLink.SharedLinkAttribute();
                    sharedSeg.sharedLinkAttributes[i] = attr;
                    // Packed bits: 0-3 grade, 4-7 form, 8-9 type, 10 two-way, 11 toll, 12-13 city
                    // road, 14-19 name length and 20-31 name char offset. The mask on the last
                    // field cancels the sign extension of >>.
                    val = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8) +
                            ((buf[idx + 2] & 0xff) << 16) + ((buf[idx + 3] & 0xff) << 24);
                    idx += 4;
                    attr.linkGrade = val & 0xf;
                    attr.linkForm = (val >> 4) & 0xf;
                    attr.linkType = (val >> 8) & 3;
                    attr.twoway = ((val >> 10) & 1) != 0;
                    attr.toll = ((val >> 11) & 1) != 0;
                    attr.cityRoad = ((val >> 12) & 3);
                    int linklens = (val >> 14) & 0x3f;
                    int linkidxs = (val >> 20) & 0xfff;
                    if (linklens > 0) {
                        // An offset of 4095, with all 12 bits set, reuses the segment's road name
                        // from the preview.
                        if (linkidxs == 4095) {
                            attr.linkName = sharedSeg.roadName;
                        } else {
                            try {
                                attr.linkName = new String(buf, nameidxs + linkidxs * 2, linklens * 2, "UTF-16LE");
                            } catch (Exception e) {
                                throw new DecodeException(e.getMessage());
                            }
                        }
                    }
                    // First pass over link entries: it skips the optional extended flag, the
                    // 4-byte lanes, the signpost and 5 bytes per camera, and it counts points. Its
                    // skip rules must stay identical to the parsing rules in the second pass, or
                    // the offsets drift.
                    int count = buf[ idx++ ] & 0xff;
                    linkscount += count;
                    for (int k = 0; k < count; k++) {
                        int linkflag = buf[idx++] & 0xff;
                        int extendedFlag = 0;
                        int cameraCount = 0;
                        
                        if((linkflag & 0x80) != 0){
                        	extendedFlag = buf[idx++] & 0xff;
                        }
                        if ((linkflag & 1) != 0) {
                        	idx +=4;
                        }
                        if ((linkflag & 2) != 0) {
                        	idx +=4 ;
                        }
                        if ((linkflag & 4) != 0) {
                            int signlens = buf[idx++] & 0xff;
                            idx += signlens * 2;
                        }
                        // A camera count byte is present only when bit 4, bit 7 and extended bit 0
                        // are all set; bit 4 alone means exactly one camera.
                        if (((linkflag & 0x10) != 0)&&((linkflag & 0x80) != 0)
                        && ((extendedFlag & 1) != 0)) {
                             cameraCount = buf[ idx++ ] & 0xff;
                           }
                        else if ((linkflag & 0x10) != 0) {
                            cameraCount = 1;
                        }
                        if(cameraCount > 0){
                        	idx += cameraCount * 5;
                        }
                        int ptvalue = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                        idx += 2;
                        // Low 14 bits give the point count. Bit 14 selects 2 bytes per point (byte
                        // deltas) instead of 4 (16-bit deltas). Bit 15 only affects offsets, so
                        // the first pass ignores it.
                        int ptcount = ptvalue & 0x3fff;
                        if ((ptvalue & 0x4000) != 0) {
                            idx += ptcount * 2;
                        } else {
                            idx += ptcount * 4;
                        }
                        pointcount += ptcount;
                    }
                }

                // One coordinate array serves the whole segment; each link records its start and
                // end offsets into it.
                int[] detailCoor = new int[pointcount * 2];
                // Deltas continue from the segment start point decoded in the preview.
                int ltx = sharedSeg.simpleCoor[0];
                int lty = sharedSeg.simpleCoor[1];
                detailCoor[0] = ltx;
                detailCoor[1] = lty;

                NaviLink[] totalLink = new NaviLink[linkscount];
                // Second pass: build links and coordinates
                idx = indexvalue;
                int linksindex = 0;
                int pointindex = 1;
                for (int i = 0; i < piles; i++) {
                    NaviLink.SharedLinkAttribute linkAttr = sharedSeg.sharedLinkAttributes[i];
                    // Skips the packed attribute that the first pass already decoded.
                    idx += 4;
                    int count = buf[idx++] & 0xff;
                    for (int k = 0; k < count; k++) {
                        NaviLink link = new NaviLink();
                        totalLink[linksindex++] = link;
                        link.sharedAttribute = linkAttr;
                        int linkflag = buf[ idx++ ] & 0xff;
                        int extendedFlag = 0;
                        if((linkflag & 0x80) != 0){
                        	extendedFlag = buf[idx++] & 0xff;
                        }
                        if ((linkflag & 1) != 0) {
                            // Operands evaluate left to right, so the four idx++ reads assemble a
                            // little-endian 32-bit value in byte order.
                            link.backLane = (buf[ idx++ ] & 0xff) + ((buf[ idx++ ] & 0xff) << 8)
                                    + ((buf[idx++] & 0xff) << 16) + ((buf[idx++] & 0xff) << 24);
                        }
                        if ((linkflag & 2) != 0) {
                        	link.foreLane = (buf[ idx++ ] & 0xff) + ((buf[ idx++ ] & 0xff) << 8)
                            + ((buf[idx++] & 0xff) << 16) + ((buf[idx++] & 0xff) << 24);
                        }
                        if ((linkflag & 4) != 0) {
                            int signlens = buf[ idx++ ] & 0xff;
                            int signidxs = idx;
                            try {
                                link.signpost = new String(buf, signidxs, signlens * 2, "UTF-16LE");
                            } catch (Exception e) {
                                throw new DecodeException(e.getMessage());
                            }
                            idx += signlens * 2;
                        }
                        int cameraNum = 0;
                        if (((linkflag & 0x10) != 0)&&((linkflag & 0x80) != 0)
                         && ((extendedFlag & 1) != 0)) {
                            cameraNum = buf[ idx++ ] & 0xff;
                           }
                         else if ((linkflag & 0x10) != 0) {
                            cameraNum = 1;
                           }
                        link.cameraCount = cameraNum;

                        if((linkflag & 8) != 0){
                        	link.atService = true;
                        } else {
                            link.atService = false;
                        }
                        if((extendedFlag & 2) != 0){
                        	link.isIntoDiffCity = true;
                        } else {
                            link.isIntoDiffCity = false;
                        }
                        if((extendedFlag & 4) != 0){
                        	link.isNeedPaly = true;
                        } else {
                            link.isNeedPaly = false;
                        }
                                               
                        if (cameraNum != 0) {
                            Camera[] cameras = new Camera[cameraNum];
                            link.cameras = cameras;
                            for (int curIndex = 0; curIndex < cameraNum; curIndex++) {
                                Camera camera = new Camera();
                                link.cameras[curIndex] = camera;
                                // Each camera is 5 bytes: signed 16-bit x and y offsets from the
                                // link's first point (resolved below), then a byte whose low
                                // nibble is the type and whose high nibble is the speed times 10.
                                // For example, 0x63 gives type 3 and speed 60.
                                camera.x = (short) ((buf[ idx++ ] & 0xff) + ((buf[ idx++ ] & 0xff) << 8));
                                camera.y = (short) ((buf[ idx++ ] & 0xff) + ((buf[ idx++ ] & 0xff) << 8));
                                camera.type = buf[ idx ] & 0xf;
                                camera.speed = (buf[idx] & 0xf0) >> 4;
                                idx++;
                                camera.speed *= 10;
                            }
                        }

                        if ((linkflag & 0x20) != 0) {
                        	link.mixFork = true;
                        } else {
                            link.mixFork = false;
                        }
                        if ((linkflag & 0x40) != 0) {                        	
                            link.trafficLight = true;
                        } else {
                            link.trafficLight = false;
                        }

                        int ptvalue = (buf[idx] & 0xff) + ((buf[idx + 1] & 0xff) << 8);
                        idx += 2;
                        int ptcount = ptvalue & 0x3fff;

                        link.detailCoor = detailCoor;
                        // With bit 15 set, the link starts at the next point to be written;
                        // otherwise it shares the previous last point. At pointindex 5 that gives
                        // offset 10 or 8.
                        if ((ptvalue & 0x8000) != 0) {
                            link.begOffCoor = pointindex * 2;
                        } else {
                            link.begOffCoor = (pointindex - 1) * 2;
                        }

                        // A (byte) cast makes the deltas signed, so 0xFE moves the point by -2.
                        if ((ptvalue & 0x4000) != 0) {
                            for (int n = 0; n < ptcount; n++) {
                                val = buf[ idx++ ] & 0xff;
                                ltx += (byte) val;

                                val = buf[ idx++ ] & 0xff;
                                lty += (byte) val;
                                detailCoor[pointindex * 2] = ltx;
                                detailCoor[pointindex * 2 + 1] = lty;
                                pointindex++;
                            }
                        } else {
                            for (int n = 0; n < ptcount; n++) {

                                val = (buf[ idx ] & 0xff) + ((buf[ idx + 1 ] & 0xff) << 8);
                                idx += 2;
                                ltx += (short) val;

                                val = (buf[ idx ] & 0xff) + ((buf[ idx + 1 ] & 0xff) << 8);
                                idx += 2;
                                lty += (short) val;
                                detailCoor[pointindex * 2] = ltx;
                                detailCoor[pointindex * 2 + 1] = lty;
                                pointindex++;
                            }
                        }
                        // Exclusive end offset in ints, just past the link's last point.
                        link.endOffCoor = pointindex * 2;
                        // Camera offsets become absolute only now, once the link's first point is
                        // in detailCoor.
                        if ((linkflag & 0x10) != 0) {
                        	for (int curindex = 0; curindex < link.cameraCount; curindex++) {
                                Camera camera = link.cameras[curindex];
                                camera.x += detailCoor[link.begOffCoor];
                                camera.y += detailCoor[link.begOffCoor + 1];
                            }
                        }
                    }
                }
                // Published on the shared attribute after both passes complete.
                sharedSeg.detailCoor = detailCoor;
                sharedSeg.links = totalLink;

            }

        }
        // User data is a 16-bit length followed by that many raw bytes, copied as is.
        if ((ctrlflag & 0x10) != 0) {
            int userDataLen = (buf[idx] & 0xff) + ((buf[ idx + 1 ] & 0xff) << 8);
            idx += 2;
            if (userDataLen > 0) {
                seg.userData = new byte[userDataLen];
                System.arraycopy(buf, idx, seg.userData, 0, userDataLen);
                idx += userDataLen;
            }
        }

        // The same length check as in the preview: body offset plus the two length bytes must
        // equal the declared length.
        idx += lenBuf.length;
        if (idx != packlens) {
            throw new DecodeException("Failed to decode detail data,length does not match");
        }

        onSegmentOk(seg);
        return idx;
    }


    /**
     * Version 1 is the only one accepted; subclasses can override this to accept others.
     */
    protected boolean checkVersion(int ver) {
        switch (ver) {
            case 1:
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * onResetting runs before the fields are cleared, so a subclass can still see the old route.
     */
    public void reset() {
        onResetting();
        sharedSegs = null;
        sharedPathAttribute = null;
        paths = null;
    }

    /**
     * Returns the internal array itself; it is null before any preview and after reset.
     */
    public NaviPath[] getPaths() {
        return paths;
    }

    /**
     * Returns the first path, in table order, whose strategy matches and whose best-path bit is
     * set; null if there is none or no preview.
     */
    public NaviPath getBestPath(int strategy) {
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                NaviPath path = paths[i];
                if (path.getStrategy() == strategy && path.isBestPath()) {
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * Called after a preview block is fully validated and stored; empty here.
     */
    protected void onPreviewOk() {
    }

    /**
     * Called after a detail block has updated the given segment; empty here.
     */
    protected void onSegmentOk(NaviSegment seg) {
    }

    /**
     * Called from reset before state is cleared; empty here.
     */
    protected void onResetting() {
    }

}
