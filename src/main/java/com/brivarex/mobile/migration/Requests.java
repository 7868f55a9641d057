/*
 * Provides fixed-size requests with zero to three payloads, which RemoteStub uses for both call
 * inputs and replies; the payload count and field order make up the wire layout that both sides
 * must agree on.
 */
package com.brivarex.mobile.migration;

import common.callbacks.Visitor;

final class Requests {

    static final class DualPayloadRequest implements Request {
        final Payload payload1 = new Payload();
        final Payload payload2 = new Payload();

        DualPayloadRequest() {
        }

        @Override
        public void forEachPayload(Visitor<Payload> payloadE) {
            payloadE.visit(this.payload1);
            payloadE.visit(this.payload2);
        }
    }

    static final class EmptyRequest implements Request {
        EmptyRequest() {
        }

        /**
         * Visits nothing, so a transaction using this request sends or reads no payload data at
         * all.
         */
        @Override
        public void forEachPayload(Visitor<Payload> payloadE) {
        }
    }

    static final class SinglePayloadRequest implements Request {
        final Payload payload1 = new Payload();

        SinglePayloadRequest() {
        }

        @Override
        public void forEachPayload(Visitor<Payload> payloadE) {
            payloadE.visit(this.payload1);
        }
    }

    static final class TriplePayloadRequest implements Request {
        final Payload payload1 = new Payload();
        final Payload payload2 = new Payload();
        final Payload payload3 = new Payload();

        TriplePayloadRequest() {
        }

        @Override
        public void forEachPayload(Visitor<Payload> payloadE) {
            payloadE.visit(this.payload1);
            payloadE.visit(this.payload2);
            payloadE.visit(this.payload3);
        }
    }
}
