/*
 * Converts Bayeux protocol objects to and from JSON text through ValueCodec. Each parse method
 * gives ValueCodec two things: a factory, one of the newX methods, that creates an empty object,
 * and a handler that applies one key and raw value at a time through the matching applyX method.
 * Each encode method gives ValueCodec a writer that fills a string map through the matching fillX
 * method. Nested parts recurse through their own methods: advice, transports, bindings and
 * extensions are each encoded to text and stored as one value of the parent's map. Every factory,
 * handler and writer catches its own exceptions, so a field that fails is skipped and the rest of
 * the object is still processed.
 */
package app.bayeux;

import app.util.ChainedValue;
import app.util.DateUtils;
import app.util.DateValue;
import app.util.IntHolder;
import app.util.IntegerFormat;
import app.util.MapUtils;
import app.MapWriter;
import app.util.MessageFormat;
import app.util.ArrayUtils;
import app.util.ObjectUtil;
import app.util.OptionalBoolean;
import app.util.ResultHandler;
import app.util.StringParsers;
import app.ValueCodec;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

class BayeuxCodec {
    /**
     * Parses one JSON object into a ParameterSet. Only the clientId and boundRecords keys change
     * the result; applyMessageField ignores every other key.
     */
    public static ParameterSet parseBindingList(String json) {
        return ValueCodec.parseObject(json, new ChainedValue<ParameterSet>() {
            @Override
            public ParameterSet resolve() {
                try {
                    return BayeuxCodec.newResponse();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<ParameterSet>() {
            @Override
            public void handle(ParameterSet response, String key, String value) {
                try {
                    BayeuxCodec.applyMessageField(response, key, value);
                } catch (Exception e) {
                }

            }
        });
    }

    public static ParameterSet[] parseBindingArray(String json) {
        ArrayList list = ValueCodec.parseList(json, new ChainedValue<ParameterSet>() {
            @Override
            public ParameterSet resolve() {
                try {
                    return BayeuxCodec.newResponse();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<ParameterSet>() {
            @Override
            public void handle(ParameterSet response, String key, String value) {
                try {
                    BayeuxCodec.applyMessageField(response, key, value);
                } catch (Exception e) {
                }

            }
        });
        // When parseList yields null, that null is returned as is rather than as an empty array;
        // otherwise the untyped list is copied into a typed array.
        return list == null ? null : (ParameterSet[]) list.toArray(new ParameterSet[0]);
    }

    /**
     * Null keys are ignored. For clientId only the UUID of the parsed descriptor is kept. For
     * boundRecords, parseBindingMap builds a map keyed by record name.
     */
    static void applyMessageField(ParameterSet response, String key, String value) {
        if (key != null) {
            if (ObjectUtil.equalsSafe(key, "clientId")) {
                response.setOptions(ValueCodec.parseDescriptor(value).getUuid());
            } else if (ObjectUtil.equalsSafe(key, "boundRecords")) {
                response.setParameters(parseBindingMap(value));
            }
        }

    }

    /**
     * Falls back to the current time and returns it whenever the text is empty or a split gives
     * the wrong number of pieces. The expected counts are two for date and time, three for the
     * date, three for the time and two for the seconds field.
     */
    static Date parseTimestamp(String json) {
        String text = ValueCodec.readString(json);
        Date date = DateUtils.now();
        if (!MessageFormat.isEmpty(text)) {
            String[] parts = MessageFormat.split(text, new char[]{});
            if (ArrayUtils.objectLength(parts) != 2) {
                return date;
            }

            String datePart = parts[0];
            String timePart = parts[1];
            String[] dateFields = MessageFormat.split(datePart, new char[]{});
            if (ArrayUtils.objectLength(dateFields) != 3) {
                return date;
            }

            String yearText = dateFields[0];
            String monthText = dateFields[1];
            String dayText = dateFields[2];
            String[] timeFields = MessageFormat.split(timePart, new char[]{});
            if (ArrayUtils.objectLength(timeFields) != 3) {
                return date;
            }

            String hourText = timeFields[0];
            String minuteText = timeFields[1];
            // The last time field is split once more and only its first piece becomes the seconds;
            // the second piece is not used.
            String[] secondFields = MessageFormat.split(timeFields[2], new char[]{});
            if (ArrayUtils.objectLength(secondFields) != 2) {
                return date;
            }

            String secondText = secondFields[0];
            IntHolder holder = new IntHolder(0);
            boolean yearParsed = StringParsers.tryParseInt(yearText, holder);
            int year = holder.getValue();
            holder = new IntHolder(0);
            boolean monthParsed = StringParsers.tryParseInt(monthText, holder);
            int month = holder.getValue();
            holder = new IntHolder(0);
            boolean dayParsed = StringParsers.tryParseInt(dayText, holder);
            int day = holder.getValue();
            holder = new IntHolder(0);
            boolean hourParsed = StringParsers.tryParseInt(hourText, holder);
            int hour = holder.getValue();
            holder = new IntHolder(0);
            boolean minuteParsed = StringParsers.tryParseInt(minuteText, holder);
            int minute = holder.getValue();
            holder = new IntHolder(0);
            boolean secondParsed = StringParsers.tryParseInt(secondText, holder);
            int second = holder.getValue();
            // All six parses must succeed. A single failure, such as a non-numeric month, keeps
            // the current-time fallback instead of building a partial date.
            if (yearParsed && monthParsed && dayParsed && hourParsed && minuteParsed && secondParsed) {
                date = DateUtils.create(year, month, day, hour, minute, second);
            }
        }

        return date;
    }

    /**
     * Encodes advice as one JSON object whose members are produced by fillAdvice; an exception
     * inside the writer leaves the remaining members unwritten.
     */
    public static String encodeAdvice(ExtensionTransports advice) {
        return ValueCodec.encodeObject(advice, new MapWriter<ExtensionTransports>() {
            @Override
            public void write(ExtensionTransports value, HashMap<String, String> map) {
                try {
                    BayeuxCodec.fillAdvice(value, map);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Writes the inherited transport fields at the top level first. Each non-null override for
     * websocket, long-polling or callback-polling is then added as a nested encoded object under
     * its transport name; null overrides are omitted.
     */
    static void fillAdvice(ExtensionTransports advice, HashMap<String, String> map) {
        fillTransport(advice, map);
        if (advice.getWebsocket() != null) {
            MapUtils.asMap(map);
            map.put("websocket", encodeTransport(advice.getWebsocket()));
        }

        if (advice.getLongPolling() != null) {
            MapUtils.asMap(map);
            map.put("long-polling", encodeTransport(advice.getLongPolling()));
        }

        if (advice.getCallbackPolling() != null) {
            MapUtils.asMap(map);
            map.put("callback-polling", encodeTransport(advice.getCallbackPolling()));
        }

    }

    /**
     * Encodes a single TransportConfig, either on its own or as the nested value that fillAdvice
     * stores under a transport name.
     */
    public static String encodeTransport(TransportConfig transport) {
        return ValueCodec.encodeObject(transport, new MapWriter<TransportConfig>() {
            @Override
            public void write(TransportConfig value, HashMap<String, String> map) {
                try {
                    BayeuxCodec.fillTransport(value, map);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * hosts is skipped when null, interval when unset and reconnect when it holds no value. The
     * interval and reconnect checks call their getters directly and rely on TransportConfig
     * keeping the non-null holders it starts with.
     */
    static void fillTransport(TransportConfig transport, HashMap<String, String> map) {
        if (transport.getHosts() != null) {
            MapUtils.asMap(map);
            map.put("hosts", ValueCodec.encodeStrings(transport.getHosts()));
        }

        if (transport.getInterval().isSet()) {
            MapUtils.asMap(map);
            map.put("interval", ValueCodec.encodeOptionalInt(transport.getInterval()));
        }

        if (transport.getReconnect().hasValue()) {
            MapUtils.asMap(map);
            map.put("reconnect", encodeReconnect(transport.getReconnect().getValue()));
        }

    }

    /**
     * Maps each known TransportType to its wire name, the inverse of parseConnectionType. Any
     * other value, including Unknown, leaves name null, and that null is what is passed to
     * encodeString.
     */
    public static String encodeConnectionType(TransportType type) {
        String name = null;
        if (type == TransportType.WebSocket) {
            name = "websocket";
        } else if (type == TransportType.LongPolling) {
            name = "long-polling";
        } else if (type == TransportType.CallbackPolling) {
            name = "callback-polling";
        } else if (type == TransportType.IFrame) {
            name = "iframe";
        } else if (type == TransportType.Flash) {
            name = "flash";
        }

        return ValueCodec.encodeString(name);
    }

    /**
     * Encodes each type with encodeConnectionType and joins the results with commas inside square
     * brackets. For example, WebSocket followed by LongPolling gives a two-element JSON array, in
     * that order.
     */
    public static String encodeConnectionTypes(TransportType[] types) {
        String[] names = new String[ArrayUtils.objectLength(types)];

        for (int i = 0; i < ArrayUtils.objectLength(types); ++i) {
            names[i] = encodeConnectionType(types[i]);
        }

        return MessageFormat.wrap("[", MessageFormat.joinWith(",", names), "]");
    }

    /**
     * Encodes the extension store as a JSON object with one member per stored key.
     */
    public static String encodeExtensions(PropertyStore extensions) {
        return ValueCodec.encodeObject(extensions, new MapWriter<PropertyStore>() {
            @Override
            public void write(PropertyStore value, HashMap<String, String> map) {
                try {
                    BayeuxCodec.fillExtensions(value, map);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Values are kept as raw JSON by applyExtension, which reads them with readRaw. Each value is
     * therefore checked with checkString and put verbatim, not quoted again.
     */
    static void fillExtensions(PropertyStore extensions, HashMap<String, String> map) {
        for (String key : extensions.keys()) {
            MapUtils.asMap(map);
            String value = extensions.get(key);
            ValueCodec.checkString(value);
            map.put(key, value);
        }

    }

    /**
     * Encodes a single message; encodeMessages below uses the same fillMessage for each array
     * element.
     */
    public static String encodeMessage(Message message) {
        return ValueCodec.encodeObject(message, new MapWriter<Message>() {
            @Override
            public void write(Message value, HashMap<String, String> map) {
                try {
                    BayeuxCodec.fillMessage(value, map);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Encodes a message array as a JSON array, filling each element's map through fillMessage.
     */
    public static String encodeMessages(Message[] messages) {
        return ValueCodec.encodeArray(messages, new MapWriter<Message>() {
            @Override
            public void write(Message value, HashMap<String, String> map) {
                try {
                    BayeuxCodec.fillMessage(value, map);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Only set fields are written. An absent clientId, timestamp or advice is skipped, and null
     * string fields are skipped too. Extensions are written only when at least one entry exists.
     */
    static void fillMessage(Message message, HashMap<String, String> map) {
        if (message.getClientId().hasValue()) {
            MapUtils.asMap(map);
            map.put("clientId", ValueCodec.encodeId(message.getClientId()));
        }

        if (message.getTimestamp().isPresent()) {
            MapUtils.asMap(map);
            map.put("timestamp", encodeTimestamp(message.getTimestamp()));
        }

        if (message.getAdvice() != null) {
            MapUtils.asMap(map);
            map.put("advice", encodeAdvice(message.getAdvice()));
        }

        // Bindings are written only for Bind and Unbind operations; with any other operation a
        // non-null items array is left out.
        if (message.getItems() != null && (ObjectUtil.equalsSafe(message.getOperation(), ProtocolOperation.Bind) || ObjectUtil.equalsSafe(message.getOperation(), ProtocolOperation.Unbind))) {
            MapUtils.asMap(map);
            map.put("binding", encodeBindings(message.getItems()));
        }

        if (message.getChannel() != null) {
            MapUtils.asMap(map);
            map.put("channel", ValueCodec.encodeString(message.getChannel()));
        }

        if (message.getTransportType().hasValue()) {
            MapUtils.asMap(map);
            map.put("connectionType", encodeConnectionType(message.getTransportType().getTransportType()));
        }

        // data holds raw JSON, as applyMessage reads it with readRaw. It is checked and inserted
        // as is instead of being passed through encodeString.
        if (message.getText() != null) {
            MapUtils.asMap(map);
            String data = message.getText();
            ValueCodec.checkString(data);
            map.put("data", data);
        }

        if (message.getError() != null) {
            MapUtils.asMap(map);
            map.put("error", ValueCodec.encodeString(message.getError()));
        }

        if (message.getExtensions().size() > 0) {
            MapUtils.asMap(map);
            map.put("", encodeExtensions(message.getExtensions()));
        }

        if (message.getTag() != null) {
            MapUtils.asMap(map);
            map.put("", ValueCodec.encodeString(message.getTag()));
        }

        if (message.getMinimumVersion() != null) {
            MapUtils.asMap(map);
            map.put("minimumVersion", ValueCodec.encodeString(message.getMinimumVersion()));
        }

        // The subscription list is written only for Subscribe and Unsubscribe operations, and
        // always as a string array, even when it holds one channel.
        if (message.getChannels() != null && (ObjectUtil.equalsSafe(message.getOperation(), ProtocolOperation.Subscribe) || ObjectUtil.equalsSafe(message.getOperation(), ProtocolOperation.Unsubscribe))) {
            MapUtils.asMap(map);
            map.put("subscription", ValueCodec.encodeStrings(message.getChannels()));
        }

        // successful is written only when true, so a false result is left out of the output rather
        // than written as false.
        if (message.isSuccessful()) {
            MapUtils.asMap(map);
            map.put("successful", ValueCodec.encodeOptionalBoolean(new OptionalBoolean(message.isSuccessful())));
        }

        if (message.getTransportTypes() != null) {
            MapUtils.asMap(map);
            map.put("supportedConnectionTypes", encodeConnectionTypes(message.getTransportTypes()));
        }

        if (message.getVersion() != null) {
            MapUtils.asMap(map);
            map.put("version", ValueCodec.encodeString(message.getVersion()));
        }

    }

    /**
     * Inverse of parseReconnect. An unmatched mode leaves name null, whereas parseReconnect throws
     * on an unknown name.
     */
    public static String encodeReconnect(HandshakeAction mode) {
        String name = null;
        if (mode == HandshakeAction.Retry) {
            name = "retry";
        } else if (mode == HandshakeAction.Handshake) {
            name = "handshake";
        } else if (mode == HandshakeAction.None) {
            name = "none";
        }

        return ValueCodec.encodeString(name);
    }

    /**
     * Encodes one binding record; encodeBindings below applies the same fillBinding to each
     * element of an array.
     */
    public static String encodeBinding(KeyValueParam binding) {
        return ValueCodec.encodeObject(binding, new MapWriter<KeyValueParam>() {
            @Override
            public void write(KeyValueParam value, HashMap<String, String> map) {
                try {
                    BayeuxCodec.fillBinding(value, map);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Produces the JSON array stored under binding by fillMessage for Bind and Unbind messages.
     */
    public static String encodeBindings(KeyValueParam[] bindings) {
        return ValueCodec.encodeArray(bindings, new MapWriter<KeyValueParam>() {
            @Override
            public void write(KeyValueParam value, HashMap<String, String> map) {
                try {
                    BayeuxCodec.fillBinding(value, map);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * key and value are skipped when null, and private is written only when true. value is raw
     * JSON, matching applyBinding's readRaw, so it is checked and inserted verbatim.
     */
    static void fillBinding(KeyValueParam binding, HashMap<String, String> map) {
        if (binding.getKey() != null) {
            MapUtils.asMap(map);
            map.put("key", ValueCodec.encodeString(binding.getKey()));
        }

        if (binding.isPrivate()) {
            MapUtils.asMap(map);
            map.put("private", ValueCodec.encodeOptionalBoolean(new OptionalBoolean(binding.isPrivate())));
        }

        if (binding.getValue() != null) {
            MapUtils.asMap(map);
            String value = binding.getValue();
            ValueCodec.checkString(value);
            map.put("value", value);
        }

    }

    /**
     * Pads the year to at least four digits and each other field to at least two, then joins all
     * six from year to second. For example, year 987 becomes 0987 and minute 5 becomes 05. An
     * absent timestamp passes null to encodeString.
     */
    static String encodeTimestamp(DateValue timestamp) {
        String text = null;
        if (timestamp.isPresent()) {
            String year = IntegerFormat.format(DateUtils.year(timestamp.getDate()));
            String month = IntegerFormat.format(DateUtils.month(timestamp.getDate()));
            String day = IntegerFormat.format(DateUtils.dayOfMonth(timestamp.getDate()));
            String hour = IntegerFormat.format(DateUtils.hourOfDay(timestamp.getDate()));
            String minute = IntegerFormat.format(DateUtils.minute(timestamp.getDate()));
            String second = IntegerFormat.format(DateUtils.second(timestamp.getDate()));

            // Each loop only prepends zeros while the text is shorter than its width, so longer
            // values, such as a five-digit year, are left untouched.
            while (MessageFormat.length(year) < 4) {
                year = MessageFormat.concat("0", year);
            }

            while (MessageFormat.length(month) < 2) {
                month = MessageFormat.concat("0", month);
            }

            while (MessageFormat.length(day) < 2) {
                day = MessageFormat.concat("0", day);
            }

            while (MessageFormat.length(hour) < 2) {
                hour = MessageFormat.concat("0", hour);
            }

            while (MessageFormat.length(minute) < 2) {
                minute = MessageFormat.concat("0", minute);
            }

            while (MessageFormat.length(second) < 2) {
                second = MessageFormat.concat("0", second);
            }

            text = MessageFormat.joinValues("", new Object[]{year, month, day, hour, minute, second});
        }

        return ValueCodec.encodeString(text);
    }

    /**
     * These factories supply the empty objects that the parse calls fill; each resolver that calls
     * them turns a thrown exception into a null result.
     */
    static ExtensionTransports newAdvice() {
        return new ExtensionTransports();
    }

    static TransportConfig newTransport() {
        return new TransportConfig();
    }

    static HashMap<String, KeyValueParam> newBindingMap() {
        return new HashMap<>();
    }

    static PropertyStore newExtensionMap() {
        return new PropertyStore();
    }

    static Message newMessage() {
        return new Message();
    }

    static ChannelSet newBinding() {
        return new ChannelSet();
    }

    /**
     * This factory is the only one declared to throw Exception; the resolver in parseBindings
     * catches it and returns null.
     */
    static KeyValueParam newBindingRecord() throws Exception {
        return new KeyValueParam("key");
    }

    static ParameterSet newResponse() {
        return new ParameterSet();
    }

    /**
     * Parses an advice object. Each member goes through applyAdvice, which handles the three
     * per-transport overrides and the general transport fields.
     */
    public static ExtensionTransports parseAdvice(String json) {
        return ValueCodec.parseObject(json, new ChainedValue<ExtensionTransports>() {
            @Override
            public ExtensionTransports resolve() {
                try {
                    return BayeuxCodec.newAdvice();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<ExtensionTransports>() {
            @Override
            public void handle(ExtensionTransports advice, String key, String value) {
                try {
                    BayeuxCodec.applyAdvice(advice, key, value);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * The three transport names each get their own nested TransportConfig. Every other key goes to
     * applyTransport on the advice itself, which works because ExtensionTransports extends
     * TransportConfig.
     */
    static void applyAdvice(ExtensionTransports advice, String key, String value) throws Exception {
        if (key.equals("websocket")) {
            advice.setWebsocket(parseTransport(value));
        } else if (key.equals("long-polling")) {
            advice.setLongPolling(parseTransport(value));
        } else if (key.equals("callback-polling")) {
            advice.setCallbackPolling(parseTransport(value));
        } else {
            applyTransport(advice, key, value);
        }

    }

    /**
     * Parses one transport object, either a nested override from applyAdvice or a standalone
     * value.
     */
    public static TransportConfig parseTransport(String json) {
        return ValueCodec.parseObject(json, new ChainedValue<TransportConfig>() {
            @Override
            public TransportConfig resolve() {
                try {
                    return BayeuxCodec.newTransport();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<TransportConfig>() {
            @Override
            public void handle(TransportConfig transport, String key, String value) {
                try {
                    BayeuxCodec.applyTransport(transport, key, value);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Null and unrecognized keys are ignored. For reconnect, parseReconnect throws on an unknown
     * name before setReconnect runs, so the existing value is kept and the caller's handler
     * swallows the exception.
     */
    static void applyTransport(TransportConfig transport, String key, String value) throws Exception {
        if (key != null) {
            if (ObjectUtil.equalsSafe(key, "hosts")) {
                transport.setHosts(ValueCodec.readStringArray(value));
            } else if (ObjectUtil.equalsSafe(key, "interval")) {
                transport.setInterval(ValueCodec.parseOptionalInt(value));
            } else if (ObjectUtil.equalsSafe(key, "reconnect")) {
                transport.setReconnect(new ValueHolder(parseReconnect(value)));
            }
        }

    }

    /**
     * Parses a JSON object into a map of KeyValueParam records, one per member, through
     * applyBindingMap.
     */
    public static HashMap<String, KeyValueParam> parseBindingMap(String json) {
        return ValueCodec.parseMap(json, new ChainedValue<HashMap<String, KeyValueParam>>() {
            @Override
            public HashMap<String, KeyValueParam> resolve() {
                try {
                    return BayeuxCodec.newBindingMap();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<HashMap<String, KeyValueParam>>() {
            @Override
            public void handle(HashMap<String, KeyValueParam> map, String key, String value) {
                try {
                    BayeuxCodec.applyBindingMap(map, key, value);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Each member becomes a KeyValueParam carrying its key and raw value text. A repeated key
     * replaces the earlier entry, because HashMap.put overwrites.
     */
    static void applyBindingMap(HashMap<String, KeyValueParam> map, String key, String value) throws Exception {
        MapUtils.asMap(map);
        map.put(key, new KeyValueParam(key, ValueCodec.readRaw(value)));
    }

    /**
     * Unrecognized names map to TransportType.Unknown instead of failing, so one odd entry does
     * not stop parseConnectionTypes from decoding the rest.
     */
    public static TransportType parseConnectionType(String json) {
        String name = ValueCodec.readString(json);
        if (name.equals("long-polling")) {
            return TransportType.LongPolling;
        } else if (name.equals("callback-polling")) {
            return TransportType.CallbackPolling;
        } else if (name.equals("websocket")) {
            return TransportType.WebSocket;
        } else if (name.equals("iframe")) {
            return TransportType.IFrame;
        } else {
            return name.equals("flash") ? TransportType.Flash : TransportType.Unknown;
        }
    }

    /**
     * Returns null for empty text, the literal null, text shorter than two characters or text not
     * wrapped in square brackets. Otherwise the inner text is split on commas and each piece is
     * decoded by parseConnectionType.
     */
    public static TransportType[] parseConnectionTypes(String json) {
        if (!MessageFormat.isEmpty(json) && !ObjectUtil.equalsSafe(json, "null")) {
            if (MessageFormat.length(json) < 2) {
                return null;
            } else if (json.charAt(0) == '[' && json.charAt(MessageFormat.length(json) - 1) == ']') {
                String inner = MessageFormat.substring(json, 1, MessageFormat.length(json) - 2);
                String[] names = MessageFormat.split(inner, new char[]{','});
                TransportType[] types = new TransportType[ArrayUtils.objectLength(names)];

                for (int i = 0; i < ArrayUtils.objectLength(names); ++i) {
                    types[i] = parseConnectionType(names[i]);
                }

                return types;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Parses the extension object into a PropertyStore whose values stay as raw JSON text.
     */
    public static PropertyStore parseExtensions(String json) {
        return ValueCodec.parseObject(json, new ChainedValue<PropertyStore>() {
            @Override
            public PropertyStore resolve() {
                try {
                    return BayeuxCodec.newExtensionMap();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<PropertyStore>() {
            @Override
            public void handle(PropertyStore extensions, String key, String value) {
                try {
                    BayeuxCodec.applyExtension(extensions, key, value);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Keeps each value as raw JSON text, so fillExtensions can write it back unchanged.
     */
    static void applyExtension(PropertyStore extensions, String key, String value) throws Exception {
        extensions.put(key, ValueCodec.readRaw(value), false);
    }

    /**
     * Parses one message object, dispatching each member through applyMessage.
     */
    public static Message parseMessage(String json) {
        return ValueCodec.parseObject(json, new ChainedValue<Message>() {
            @Override
            public Message resolve() {
                try {
                    return BayeuxCodec.newMessage();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<Message>() {
            @Override
            public void handle(Message message, String key, String value) {
                try {
                    BayeuxCodec.applyMessage(message, key, value);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Same per-element handling as parseMessage. A null list from parseList is returned as null
     * rather than as an empty array.
     */
    public static Message[] parseMessages(String json) {
        ArrayList list = ValueCodec.parseList(json, new ChainedValue<Message>() {
            @Override
            public Message resolve() {
                try {
                    return BayeuxCodec.newMessage();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<Message>() {
            @Override
            public void handle(Message message, String key, String value) {
                try {
                    BayeuxCodec.applyMessage(message, key, value);
                } catch (Exception e) {
                }

            }
        });
        return list == null ? null : (Message[]) list.toArray(new Message[0]);
    }

    /**
     * JSON validation on the message is switched off before the key is matched and switched back
     * on after the assignment. Keys that match no branch leave the message unchanged apart from
     * that toggle.
     */
    static void applyMessage(Message message, String key, String value) throws Exception {
        message.setValidateJson(false);
        if (key.equals("advice")) {
            message.setAdvice(parseAdvice(value));
        } else if (key.equals("binding")) {
            message.setItems(parseBindings(value));
        } else if (key.equals("channel")) {
            message.setChannel(ValueCodec.readString(value));
        } else if (key.equals("clientId")) {
            message.setClientId(ValueCodec.parseDescriptor(value));
        } else if (key.equals("connectionType")) {
            message.setTransportType(new TransportTypeHolder(parseConnectionType(value)));
        } else if (key.equals("data")) {
            message.setText(ValueCodec.readRaw(value));
        } else if (key.equals("error")) {
            message.setError(ValueCodec.readString(value));
        } else if (key.equals("")) {
            message.setExtensions(parseExtensions(value));
        } else if (key.equals("")) {
            message.setTag(ValueCodec.readString(value));
        } else if (key.equals("minimumVersion")) {
            message.setMinimumVersion(ValueCodec.readString(value));
        } else if (key.equals("subscription")) {
            // subscription accepts either one channel string or an array. A single non-empty
            // string becomes a one-element array, and an empty string leaves the channels unset.
            if (!value.startsWith("[")) {
                String channel = ValueCodec.readString(value);
                if (!MessageFormat.isEmpty(channel)) {
                    message.setChannels(new String[]{channel});
                }
            } else {
                message.setChannels(ValueCodec.readStringArray(value));
            }
        } else if (key.equals("successful")) {
            // An undefined successful value counts as false, the same as an explicit false.
            OptionalBoolean successful = ValueCodec.parseOptionalBoolean(value);
            message.setSuccessful(successful.isDefined() && successful.getValue());
        } else if (key.equals("supportedConnectionTypes")) {
            message.setTransportTypes(parseConnectionTypes(value));
        } else if (key.equals("timestamp")) {
            // Malformed timestamp text becomes the current time through parseTimestamp's fallback
            // instead of raising an error.
            message.setTimestamp(new DateValue(parseTimestamp(value)));
        } else if (key.equals("version")) {
            message.setVersion(ValueCodec.readString(value));
        }

        message.setValidateJson(true);
    }

    /**
     * Parses a ChannelSet, reading only the clientId and boundRecords members through
     * applyResponse.
     */
    public static ChannelSet parseResponse(String json) {
        return ValueCodec.parseObject(json, new ChainedValue<ChannelSet>() {
            @Override
            public ChannelSet resolve() {
                try {
                    return BayeuxCodec.newBinding();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<ChannelSet>() {
            @Override
            public void handle(ChannelSet channels, String key, String value) {
                try {
                    BayeuxCodec.applyResponse(channels, key, value);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Differs from applyMessageField in that the whole clientId descriptor is kept as metadata
     * instead of only its UUID.
     */
    static void applyResponse(ChannelSet channels, String key, String value) {
        if (key != null) {
            if (ObjectUtil.equalsSafe(key, "clientId")) {
                channels.setMetadata(ValueCodec.parseDescriptor(value));
            } else if (ObjectUtil.equalsSafe(key, "boundRecords")) {
                channels.setSubscriptions(parseBindingMap(value));
            }
        }

    }

    /**
     * Unlike parseConnectionType, an unknown name throws instead of mapping to a default value.
     */
    public static HandshakeAction parseReconnect(String json) throws Exception {
        String name = ValueCodec.readString(json);
        if (name.equals("retry")) {
            return HandshakeAction.Retry;
        } else if (name.equals("handshake")) {
            return HandshakeAction.Handshake;
        } else if (name.equals("none")) {
            return HandshakeAction.None;
        } else {
            throw new Exception("Unknown reconnect advice.");
        }
    }

    /**
     * Parses an array of binding records. A null list from parseList is returned as null, and each
     * element starts from newBindingRecord.
     */
    public static KeyValueParam[] parseBindings(String json) {
        ArrayList list = ValueCodec.parseList(json, new ChainedValue<KeyValueParam>() {
            @Override
            public KeyValueParam resolve() {
                try {
                    return BayeuxCodec.newBindingRecord();
                } catch (Exception e) {
                    return null;
                }
            }
        }, new ResultHandler<KeyValueParam>() {
            @Override
            public void handle(KeyValueParam binding, String key, String value) {
                try {
                    BayeuxCodec.applyBinding(binding, key, value);
                } catch (Exception e) {
                }

            }
        });
        return list == null ? null : (KeyValueParam[]) list.toArray(new KeyValueParam[0]);
    }

    /**
     * Validation is switched off while one field is assigned and switched back on afterwards.
     * private becomes true only when the parsed value is defined and true, and value is kept as
     * raw JSON.
     */
    static void applyBinding(KeyValueParam binding, String key, String value) throws Exception {
        binding.setValidated(false);
        if (key != null) {
            if (ObjectUtil.equalsSafe(key, "key")) {
                binding.setKey(ValueCodec.readString(value));
            } else if (ObjectUtil.equalsSafe(key, "private")) {
                OptionalBoolean isPrivate = ValueCodec.parseOptionalBoolean(value);
                binding.setPrivate(isPrivate.isDefined() && isPrivate.getValue());
            } else if (ObjectUtil.equalsSafe(key, "value")) {
                binding.setValue(ValueCodec.readRaw(value));
            }
        }

        binding.setValidated(true);
    }
}
