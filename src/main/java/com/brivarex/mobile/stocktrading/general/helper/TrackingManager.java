package com.brivarex.mobile.stocktrading.general.helper;

import android.app.Application;

import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's analytics tracking. Screens and presenters describe a page view or an event with one
 * of the builders (TrackingEventBuilder and the same builder under the names TrackingBuilder,
 * EventBuilder and Event), starting from a TrackingValueList page; the built receipt is sent to
 * the {@link Tracker} set at start-up (StockTradingApplication sets the Tealium tracker), together
 * with the common values: page channel, device id, language and security level.
 * A receipt with an event type is sent as an event, any other as a page view.
 */
public final class TrackingManager {

    /** Receives what is tracked. */
    public interface Tracker {
        void initialize(Application application);

        void trackEvent(String eventName, Map<String, ?> data);

        void trackView(String viewName, Map<String, ?> data);

        static TrackingEventBuilder forPage(TrackingValueList.BasePage<?> page) {
            return new TrackingEventBuilder(page);
        }
    }

    public enum PageChannel {
        mobileApp,
        tabletApp
    }

    /** How far the user is authenticated: none, password (CAM30) or security code (CAM40). */
    public enum SecurityLevel {
        CAM0,
        CAM30,
        CAM40
    }

    private static Tracker tracker;
    private static PageChannel pageChannel = PageChannel.mobileApp;
    private static String deviceId;
    private static String trackingLanguage;
    private static SecurityLevel securityLevel = SecurityLevel.CAM0;

    /** Starts event builders: TrackingManager.eventBuilder.forPage(page). */
    public static final EventBuilderFactory eventBuilder = new EventBuilderFactory();

    private TrackingManager() {
    }

    public static void setTracker(Tracker newTracker) {
        tracker = newTracker;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static void init(Application application) {
        if (tracker != null) {
            tracker.initialize(application);
        }
    }

    public static void setPageChannel(PageChannel channel) {
        pageChannel = channel;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setTrackingLanguage(String language) {
        trackingLanguage = language;
    }

    public static void setSecurityLevel(SecurityLevel level) {
        securityLevel = level;
    }

    /** The channel the orders are placed from, for the order's source agent text. */
    public static String getSourceAgentPrefix() {
        return pageChannel.name();
    }

    static Map<String, Object> commonValues() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("page_channel", pageChannel.name());
        if (deviceId != null) {
            map.put("device_id", deviceId);
        }
        if (trackingLanguage != null) {
            map.put("page_language", trackingLanguage);
        }
        map.put("security_level", securityLevel.name());
        return map;
    }

    public static final class EventBuilderFactory {
        private EventBuilderFactory() {
        }

        public TrackingEventBuilder forPage(TrackingValueList.BasePage<?> page) {
            return new TrackingEventBuilder(page);
        }

        public TrackingEventBuilder setPage(TrackingValueList.BasePage<?> page) {
            return new TrackingEventBuilder(page);
        }
    }

    /**
     * A page view or event ready to send. send(), submit() and track() hand it to the tracker, as
     * does the build() that follows endDetails(); with no tracker set nothing is sent.
     */
    public abstract static class TrackingReceipt {
        final TrackingValueList.BasePage<?> page;
        final Map<String, Object> data = new LinkedHashMap<>();

        TrackingReceipt(TrackingValueList.BasePage<?> page) {
            this.page = page;
        }

        public boolean isEvent() {
            return data.containsKey("event_type");
        }

        /** The data map sent to the tracker. */
        public Map<String, Object> getData() {
            Map<String, Object> map = new LinkedHashMap<>();
            if (page != null) {
                map.putAll(page.toMap());
            }
            map.putAll(commonValues());
            map.putAll(data);
            return map;
        }

        void dispatch() {
            Tracker current = tracker;
            if (current == null) {
                return;
            }
            Map<String, Object> map = getData();
            if (isEvent()) {
                Object action = data.get("event_action");
                current.trackEvent(action != null ? action.toString() : String.valueOf(data.get("event_type")), map);
            } else {
                current.trackView(page != null ? page.getPageName() : "", map);
            }
        }

        public void submit() {
            dispatch();
        }

        public void send() {
            dispatch();
        }

        public void track() {
            dispatch();
        }
    }

    /** The fluent builder: every step records a value and returns the builder. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> extends TrackingReceipt {

        private boolean sendOnBuild;

        Builder(TrackingValueList.BasePage<?> page) {
            super(page);
        }

        B self() {
            return (B) this;
        }

        B put(String key, Object value) {
            if (value == null) {
                return self();
            }
            if (value instanceof TrackingValueList.MarketTrackingValue) {
                String market = ((TrackingValueList.MarketTrackingValue) value).getName();
                if (!market.isEmpty()) {
                    data.put("market", market);
                }
                return self();
            }
            if (value instanceof TrackingValueList.EventType) {
                data.put(key, ((TrackingValueList.EventType) value).getValue());
            } else if (value instanceof TrackingValueList.PageType) {
                data.put(key, ((TrackingValueList.PageType) value).getValue());
            } else {
                String text = value.toString();
                if (!text.isEmpty()) {
                    data.put(key, text);
                }
            }
            return self();
        }


        public B action() {
            return self();
        }

        public B action(Object value) {
            return put("event_action", value);
        }

        public B actionLabel(Object value) {
            return put("event_label", value);
        }

        public B actionName(Object value) {
            return put("event_action", value);
        }

        public B addParameter() {
            return self();
        }

        public B addValue(Object value) {
            return put("event_value", value);
        }

        public B asAlert() {
            return self();
        }

        public B asError() {
            data.put("page_category", "error");
            return self();
        }

        public B asEvent() {
            return self();
        }

        public B asPageView() {
            return self();
        }

        public B asUserAction() {
            return self();
        }

        public B begin() {
            return self();
        }

        public B beginAction() {
            return self();
        }

        public B beginEvent() {
            return self();
        }

        public B beginEventInfo() {
            return self();
        }

        public B beginPage() {
            return self();
        }

        public B beginPageType() {
            return self();
        }

        public B beginProduct() {
            return self();
        }

        public B beginValue() {
            return self();
        }

        /** After endDetails() the event is complete: build() sends it. */
        public B build() {
            if (sendOnBuild) {
                sendOnBuild = false;
                dispatch();
            }
            return self();
        }

        public B commit() {
            return self();
        }

        public B content() {
            return self();
        }

        public B contentDetails() {
            return self();
        }

        public B currency(Object value) {
            return put("order_currency", value);
        }

        public B detail() {
            return self();
        }

        public B detailValue(Object value) {
            return put("event_value", value);
        }

        public B details() {
            return self();
        }

        public B done() {
            return self();
        }

        public B enableTracking() {
            return self();
        }

        public B endAction() {
            return self();
        }

        public B endDetails() {
            sendOnBuild = true;
            return self();
        }

        public B endEventInfo() {
            return self();
        }

        public B endPage() {
            return self();
        }

        public B endPageType() {
            return self();
        }

        public B endProduct() {
            return self();
        }

        public B endValue() {
            return self();
        }

        public B event() {
            return self();
        }

        public B eventAction(Object value) {
            return put("event_action", value);
        }

        public B eventCategory(Object value) {
            return put("event_category", value);
        }

        public B eventDetail() {
            return self();
        }

        public B eventDetails() {
            return self();
        }

        public B eventInfo() {
            return self();
        }

        public B eventName(Object value) {
            return put("event_action", value);
        }

        public B eventType(Object value) {
            return put("event_type", value);
        }

        public B eventValue(Object value) {
            return put("event_value", value);
        }

        public B forEvent() {
            return self();
        }

        public B forPageView() {
            return self();
        }

        public B includeEventInfo() {
            return self();
        }

        public B includePageInfo() {
            return self();
        }

        public B label(Object value) {
            return put("event_label", value);
        }

        public B markComplete() {
            return self();
        }

        public B markDone() {
            return self();
        }

        public B markInteraction() {
            return self();
        }

        public B markNavigation() {
            return self();
        }

        public B market(Object value) {
            return put("market", value);
        }

        public B marketValue(Object value) {
            return put("market", value);
        }

        public B newEvent() {
            return self();
        }

        public B nonInteractive() {
            data.put("non_interaction", "true");
            return self();
        }

        public B orderId(Object value) {
            return put("order_id", value);
        }

        public B orderType(Object value) {
            return put("order_type", value);
        }

        public B page() {
            return self();
        }

        public B pageData(Object value) {
            return put("page_detail", value);
        }

        public B pageDetail() {
            return self();
        }

        public B pageDetails() {
            return self();
        }

        public B pageInfo() {
            return self();
        }

        public B pageType(Object value) {
            return put("page_type", value);
        }

        public B pageValue(Object value) {
            return put("page_detail", value);
        }

        public B pageView() {
            return self();
        }

        public B productCode(Object value) {
            return put("product_code", value);
        }

        public B quantity(Object value) {
            return put("order_quantity", value);
        }

        public B reference(Object value) {
            return put("event_value", value);
        }

        public B screen() {
            return self();
        }

        public B setActionDetail(Object value) {
            return put("event_label", value);
        }

        public B setAction(Object value) {
            return put("event_action", value);
        }

        public B setActionName(Object value) {
            return put("event_action", value);
        }

        public B setCategory(Object value) {
            return put("event_category", value);
        }

        public B setContent(Object value) {
            return put("page_detail", value);
        }

        public B setContentValue(Object value) {
            return put("event_value", value);
        }

        public B setCurrency(Object value) {
            return put("order_currency", value);
        }

        public B setDefaultLayout() {
            return self();
        }

        public B setDescription(Object value) {
            return put("event_label", value);
        }

        public B setDetail(Object value) {
            return put("page_detail", value);
        }

        public B setErrorCode(Object value) {
            return put("error_code", value);
        }

        public B setErrorMessage(Object value) {
            return put("error_message", value);
        }

        public B setEvent(Object value) {
            return put("event_action", value);
        }

        public B setEventAction(Object value) {
            return put("event_action", value);
        }

        public B setEventContent(Object value) {
            return put("event_value", value);
        }

        public B setEventLabel(Object value) {
            return put("event_label", value);
        }

        public B setEventName(Object value) {
            return put("event_action", value);
        }

        public B setEventType(Object value) {
            return put("event_type", value);
        }

        public B setEventValue(Object value) {
            return put("event_value", value);
        }

        public B setExtraValue(Object value) {
            return put("page_detail", value);
        }

        public B setKey(Object value) {
            return put("event_action", value);
        }

        public B setLabel(Object value) {
            return put("event_label", value);
        }

        public B setMarket(Object value) {
            return put("market", value);
        }

        public B setMarketValue(Object value) {
            return put("market", value);
        }

        public B setName(Object value) {
            return put("event_action", value);
        }

        public B setOptional() {
            return self();
        }

        public B setOrderType(Object value) {
            return put("order_type", value);
        }

        public B setPageType(Object value) {
            return put("page_type", value);
        }

        public B setProductCode(Object value) {
            return put("product_code", value);
        }

        public B setQuantity(Object value) {
            return put("order_quantity", value);
        }

        public B setScreen() {
            return self();
        }

        public B setSymbol(Object value) {
            return put("product_code", value);
        }

        public B setTrackingPageType(Object value) {
            return put("page_detail", value);
        }

        public B setTrackingValue(Object value) {
            return put("page_detail", value);
        }

        public B setValue(Object value) {
            return put("event_value", value);
        }

        public B targetName(Object value) {
            return put("event_action", value);
        }

        public B toDetailBuilder() {
            return self();
        }

        public B toEventBuilder() {
            return self();
        }

        public B trackEvent() {
            return self();
        }

        public B trackingValue(Object value) {
            return put("page_detail", value);
        }

        public B value(Object value) {
            return put("event_value", value);
        }

        public B withCategory() {
            return self();
        }

        public B withCommonValues() {
            return self();
        }

        public B withContent() {
            return self();
        }

        public B withDefaultFields() {
            return self();
        }

        public B withDefaults() {
            return self();
        }

        public B withEvent() {
            return self();
        }

        public B withEventDetail() {
            return self();
        }

        public B withEventInfo() {
            return self();
        }

        public B withEventType(Object value) {
            return put("event_type", value);
        }

        public B withInteraction() {
            return self();
        }

        public B withKey(Object value) {
            return put("event_action", value);
        }

        public B withMarket(Object value) {
            return put("market", value);
        }

        public B withPage() {
            return self();
        }

        public B withPageDetail() {
            return self();
        }

        public B withPageInfo() {
            return self();
        }

        public B withPageType(Object value) {
            return put("page_type", value);
        }

        public B withPageView() {
            return self();
        }

        public B withProduct() {
            return self();
        }

        public B withSection() {
            return self();
        }

        public B withValue() {
            return self();
        }

        public B withValue(Object value) {
            return put("event_value", value);
        }
    }

    public static final class TrackingEventBuilder extends Builder<TrackingEventBuilder> {
        TrackingEventBuilder(TrackingValueList.BasePage<?> page) {
            super(page);
        }

        public static TrackingEventBuilder create(TrackingValueList.BasePage<?> page) {
            return new TrackingEventBuilder(page);
        }

        public static TrackingEventBuilder from(TrackingValueList.BasePage<?> page) {
            return create(page);
        }

        public static TrackingEventBuilder of(TrackingValueList.BasePage<?> page) {
            return create(page);
        }

        public static TrackingEventBuilder forPage(TrackingValueList.BasePage<?> page) {
            return create(page);
        }

        public static TrackingEventBuilder setPage(TrackingValueList.BasePage<?> page) {
            return create(page);
        }

        public static TrackingEventBuilder page(TrackingValueList.BasePage<?> page) {
            return create(page);
        }

        public static TrackingEventBuilder fromPage(TrackingValueList.BasePage<?> page) {
            return create(page);
        }

        public static TrackingEventBuilder withPage(TrackingValueList.BasePage<?> page) {
            return create(page);
        }
    }

    public static final class TrackingBuilder extends Builder<TrackingBuilder> {
        TrackingBuilder(TrackingValueList.BasePage<?> page) {
            super(page);
        }

        public static TrackingBuilder from(TrackingValueList.BasePage<?> page) {
            return new TrackingBuilder(page);
        }
    }

    public static final class EventBuilder extends Builder<EventBuilder> {
        EventBuilder(TrackingValueList.BasePage<?> page) {
            super(page);
        }

        public static EventBuilder from(TrackingValueList.BasePage<?> page) {
            return new EventBuilder(page);
        }
    }

    public static final class Event extends Builder<Event> {
        Event(TrackingValueList.BasePage<?> page) {
            super(page);
        }

        public static Event create(TrackingValueList.BasePage<?> page) {
            return new Event(page);
        }
    }
}
