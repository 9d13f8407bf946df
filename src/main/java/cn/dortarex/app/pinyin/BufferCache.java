package cn.dortarex.app.pinyin;

import cn.dortarex.app.cache.model.source.RecordQueryFacade;
import cn.dortarex.app.cache.model.source.RecordUpdate;

/**
 * Creates each query facade lazily on first use and keeps it; update objects are fetched anew on
 * each call.
 */
public class BufferCache {
    private RecordQueryFacade smallBuffer;
    private RecordQueryFacade mediumBuffer;
    private RecordQueryFacade largeBuffer;
    private RecordQueryFacade xlargeBuffer;
    private RecordQueryFacade tinyBuffer;
    private IndexProvider source;

    public BufferCache(IndexProvider source) {
        this.source = source;
    }

    public RecordQueryFacade getSmallBuffer() {
        if (this.smallBuffer == null) {
            // Sizes used here are 1, 64, 512, 1024 and 2048, passed as the id to queryFor.
            this.smallBuffer = new RecordQueryFacade(this.source.queryFor(64));
        }
        return this.smallBuffer;
    }

    public RecordQueryFacade getMediumBuffer() {
        if (this.mediumBuffer == null) {
            this.mediumBuffer = new RecordQueryFacade(this.source.queryFor(512));
        }
        return this.mediumBuffer;
    }

    public RecordQueryFacade getTinyBuffer() {
        if (this.tinyBuffer == null) {
            this.tinyBuffer = new RecordQueryFacade(this.source.queryFor(1));
        }
        return this.tinyBuffer;
    }

    public RecordQueryFacade getLargeBuffer() {
        if (this.largeBuffer == null) {
            this.largeBuffer = new RecordQueryFacade(this.source.queryFor(1024));
        }
        return this.largeBuffer;
    }

    public RecordQueryFacade getXLargeBuffer() {
        if (this.xlargeBuffer == null) {
            this.xlargeBuffer = new RecordQueryFacade(this.source.queryFor(2048));
        }
        return this.xlargeBuffer;
    }

    public RecordUpdate getLargeUpdate() {
        return this.source.updateFor(1024);
    }

    public RecordUpdate getXLargeUpdate() {
        return this.source.updateFor(2048);
    }

    public RecordUpdate getMediumUpdate() {
        return this.source.updateFor(512);
    }

    public RecordUpdate getTinyUpdate() {
        return this.source.updateFor(1);
    }
}
