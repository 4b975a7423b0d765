/*
 * Holds the package's shared constants: string operation names and enums that each wrap a fixed
 * integer code. Every enum has a static getValue that turns a constant into its int and uses a
 * per-enum default for null, so callers can pass null without a check. Enums that can also be read
 * back from an int add getEnum, which returns the matching constant, or the same kind of default
 * for an unknown code, instead of throwing. Most getEnum methods scan values() linearly; the two
 * largest enums build a HashMap once in a static block and look codes up there.
 */
package io.agora.rtm;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static or a nested enum, so nothing here depends on an instance of this class.
 */
public class RtmConstants {

    /**
     * Each string equals an operation name, and several match methods declared on RtmPresence and
     * RtmStorage, such as whoNow, setState and setChannelMetadata; nothing in this class reads
     * them.
     */
    public final static String LOGIN_API_STR = "login";
    public final static String LOGOUT_API_STR = "logout";
    public final static String RENEW_TOKEN_API_STR = "renewToken";
    public final static String PUBLISH_API_STR = "publish";
    public final static String JOIN_API_STR = "join";
    public final static String LEAVE_API_STR = "leave";
    public final static String GET_STATE_API_STR = "getState";
    public final static String SET_STATE_API_STR = "setState";
    public final static String REMOVE_STATE_API_STR = "removeState";
    public final static String WHERE_NOW_API_STR = "whereNow";
    public final static String WHO_NOW_API_STR = "whoNow";
    public final static String GET_USER_CHANNELS_API_STR = "getUserChannels";
    public final static String SUBSCRIBE_API_STR = "subscribe";
    public final static String UNSUBSCRIBE_API_STR = "unsubscribe";
    public final static String GET_ONLINE_USERS_API_STR = "getOnlineUsers";
    public final static String SUBSCRIBE_USER_METADATA_API_STR = "subscribeUserMetadata";
    public final static String UNSUBSCRIBE_USER_METADATA_API_STR = "unsubscribeUserMetadata";
    public final static String GET_USER_METADATA_API_STR = "getUserMetadata";
    public final static String SET_USER_METADATA_API_STR = "setUserMetadata";
    public final static String UPDATE_USER_METADATA_API_STR = "updateUserMetadata";
    public final static String REMOVE_USER_METADATA_API_STR = "removeUserMetadata";
    public final static String GET_CHANNEL_METADATA_API_STR = "getChannelMetadata";
    public final static String SET_CHANNEL_METADATA_API_STR = "setChannelMetadata";
    public final static String UPDATE_CHANNEL_METADATA_API_STR = "updateChannelMetadata";
    public final static String REMOVE_CHANNEL_METADATA_API_STR = "removeChannelMetadata";
    public final static String SET_LOCK_API_STR = "setLock";
    public final static String REMOVE_LOCK_API_STR = "removeLock";
    public final static String ACQUIRE_LOCK_API_STR = "acquireLock";
    public final static String RELEASE_LOCK_API_STR = "releaseLock";
    public final static String REVOKE_LOCK_API_STR = "revokeLock";
    public final static String GET_LOCKS_API_STR = "getLocks";
    public final static String JOIN_TOPIC_API_STR = "joinTopic";
    public final static String LEAVE_TOPIC_API_STR = "leaveTopic";
    public final static String PUBLISH_TOPIC_MESSAGE_API_STR = "publishTopicMessage";
    public final static String GET_SUBSCRIBED_USER_LIST_API_STR = "getSubscribedUserList";
    public final static String SUBSCRIBE_TOPIC_API_STR = "subscribeTopic";
    public final static String UNSUBSCRIBE_TOPIC_API_STR = "unsubscribeTopic";

    /**
     * The message qos.
     */
    public enum RtmMessageQos {
        /**
         * This enum only converts to int; it has no getEnum to read a code back.
         */
        UNORDERED (0),
        ORDERED (1);

        /**
         * Set once by the constructor and not reassigned by any shown code; every enum below keeps
         * its code the same way.
         */
        private int value;

        RtmMessageQos(int value) {
            this.value = value;
        }

        /**
         * Null falls back to UNORDERED, so getValue(null) returns 0, the same as passing
         * UNORDERED.
         */
        public static int getValue(RtmMessageQos type) {
            return type != null ? type.value : UNORDERED.value;
        }
    };

    /**
     * The message type.
     */
    public enum RtmMessageType {
        BINARY (0),
        STRING (1);

        private int value;

        RtmMessageType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the two constants; any other code, e.g. 7, falls through to BINARY.
         */
        public static RtmMessageType getEnum(int value) {
            for (RtmMessageType type : RtmMessageType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return BINARY;
        }

        public static int getValue(RtmMessageType type) {
            // Null maps to BINARY, so the result is 0.
            return type != null ? type.value : BINARY.value;
        }
    };

    /**
     * The message priority.
     */
    public enum RtmMessagePriority {
        /**
         * The codes are not contiguous: 0, 1, 4 and 8, with 2, 3 and 5 to 7 unused, and the number
         * grows as the named priority drops.
         */
        HIGHEST (0),
        HIGH (1),
        NORMAL (4),
        LOW (8);

        private int value;

        RtmMessagePriority(int value) {
            this.value = value;
        }

        public static int getValue(RtmMessagePriority type) {
            // Null maps to NORMAL, so the default here is 4 rather than the zero-valued HIGHEST.
            return type != null ? type.value : NORMAL.value;
        }
    };

    /**
     * The channel type.
     */
    public enum RtmChannelType {
        /**
         * NONE (0) is the fallback in both directions: for unknown codes in getEnum and for null
         * in getValue.
         */
        NONE (0),
        MESSAGE (1),
        STREAM (2),
        USER (3);

        private int value;

        RtmChannelType(int value) {
            this.value = value;
        }

        /**
         * Example: getEnum(2) returns STREAM, while getEnum(-1) or getEnum(4) returns NONE.
         */
        public static RtmChannelType getEnum(int value) {
            for (RtmChannelType type : RtmChannelType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }

        public static int getValue(RtmChannelType type) {
            return type != null ? type.value : NONE.value;
        }
    };

    /**
     * The presence event type.
     */
    public enum RtmPresenceEventType {
        NONE (0),
        SNAPSHOT (1),
        INTERVAL (2),
        REMOTE_JOIN (3),
        REMOTE_LEAVE (4),
        REMOTE_TIMEOUT (5),
        REMOTE_STATE_CHANGED (6),
        ERROR_OUT_OF_SERVICE (7);

        private int value;

        RtmPresenceEventType(int value) {
            this.value = value;
        }

        /**
         * Codes run from 0 to 7 with no gaps, so anything outside that range, e.g. 8, comes back
         * as NONE.
         */
        public static RtmPresenceEventType getEnum(int value) {
            for (RtmPresenceEventType type : RtmPresenceEventType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }

        public static int getValue(RtmPresenceEventType type) {
            return type != null ? type.value : NONE.value;
        }
    };

    /**
     * The topic event type.
     */
    public enum RtmTopicEventType {
        /**
         * Shared names carry different codes than in RtmPresenceEventType, e.g. REMOTE_JOIN is 2
         * here but 3 there, so a code must be decoded with the enum it came from.
         */
        NONE (0),
        SNAPSHOT (1),
        REMOTE_JOIN (2),
        REMOTE_LEAVE (3);

        private int value;

        RtmTopicEventType(int value) {
            this.value = value;
        }

        /**
         * Example: getEnum(3) returns REMOTE_LEAVE, while getEnum(5) returns NONE.
         */
        public static RtmTopicEventType getEnum(int value) {
            for (RtmTopicEventType type : RtmTopicEventType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }

        public static int getValue(RtmTopicEventType type) {
            return type != null ? type.value : NONE.value;
        }
    };

    /**
     * The storage type.
     */
    public enum RtmStorageType {
        /**
         * USER is 1 here but 3 in RtmChannelType; StorageEvent decodes its storage-type int
         * through this enum's getEnum.
         */
        NONE (0),  
        USER (1),  
        CHANNEL (2);  

        private int value;

        RtmStorageType(int value) {
            this.value = value;
        }

        /**
         * Only 0, 1 and 2 match; any other code becomes NONE.
         */
        public static RtmStorageType getEnum(int value) {
            for (RtmStorageType type : RtmStorageType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }

        public static int getValue(RtmStorageType type) {
            return type != null ? type.value : NONE.value;
        }
    };

    /**
     * The storage event type.
     */
    public enum RtmStorageEventType {
        /**
         * StorageEvent decodes its event-type int through this enum; an unknown code such as 9
         * becomes NONE.
         */
        NONE (0),
        SNAPSHOT (1),
        SET (2),
        UPDATE (3),
        REMOVE (4);

        private int value;

        RtmStorageEventType(int value) {
            this.value = value;
        }

        public static RtmStorageEventType getEnum(int value) {
            for (RtmStorageEventType type : RtmStorageEventType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }

        public static int getValue(RtmStorageEventType type) {
            return type != null ? type.value : NONE.value;
        }
    };

    /**
     * The lock event type.
     */
    public enum RtmLockEventType {
        /**
         * Codes 0 to 6 are contiguous, so getEnum finds any code in that range and sends the rest
         * to NONE.
         */
        NONE (0),
        SNAPSHOT (1),
        SET (2),
        REMOVED (3),
        ACQUIRED (4),
        RELEASED (5),
        EXPIRED (6);

        private int value;

        RtmLockEventType(int value) {
            this.value = value;
        }

        public static RtmLockEventType getEnum(int value) {
            for (RtmLockEventType type : RtmLockEventType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }

        public static int getValue(RtmLockEventType type) {
            return type != null ? type.value : NONE.value;
        }
    };

    /**
     * Like the qos and priority enums, this one only converts to int; null becomes NONE, code 0.
     */
    public enum RtmProxyType {
        NONE (0),
        HTTP (1);

        private int value;

        RtmProxyType(int value) {
            this.value = value;
        }

        public static int getValue(RtmProxyType type) {
            return type != null ? type.value : NONE.value;
        }
    };

    /**
     * The RTM area code.
     */
    public enum RtmAreaCode
    {
        /**
         * Each region occupies its own bit (1, 2, 4, 8, 16, 32), so values ORed together stay
         * distinguishable, e.g. CN | EU gives 5.
         */
        CN( 0x00000001 ),
        NA( 0x00000002 ),
        EU( 0x00000004 ),
        AS( 0x00000008 ),
        JP( 0x00000010 ),
        IN( 0x00000020 ),
        /**
         * 0xFFFFFFFF sets all 32 bits, so it includes every region bit above; as a Java int it is
         * -1.
         */
        GLOB( 0xFFFFFFFF );

        private int value;

        RtmAreaCode(int value) {
            this.value = value;
        }

        public static int getValue(RtmAreaCode area) {
            // Null yields GLOB's value, -1, rather than zero.
            return area != null ? area.value : GLOB.value;
        }
    };

    /**
     * The encryption mode of data in RTM channel.
     */
    public enum RtmEncryptionMode
    {
        /**
         * Only conversion to int is offered; null maps to NONE, code 0.
         */
        NONE (0),
        AES_128_GCM (1),
        AES_256_GCM (2);

        private int value;

        RtmEncryptionMode(int value) {
            this.value = value;
        }

        public static int getValue(RtmEncryptionMode mode) {
            return mode != null ? mode.value : NONE.value;
        }
    };

    /**
     * The log level.
     */
    public enum RtmLogLevel {
        /**
         * Each level except NONE is a single bit written as a binary literal: INFO 1, WARN 2,
         * ERROR 4, FATAL 8.
         */
        NONE (0b00000000),
        INFO (0b00000001),
        WARN (0b00000010),
        ERROR (0b00000100),
        FATAL (0b00001000);

        private int value;

        RtmLogLevel(int value) {
            this.value = value;
        }

        public static int getValue(RtmLogLevel type) {
            // Null maps to NONE, which is 0 with no bits set.
            return type != null ? type.value : NONE.value;
        }
    };

    /**
     * The connection state.
     */
    public enum RtmConnectionState {
        /**
         * Codes start at 1 and no constant has 0, so getEnum(0) returns the DISCONNECTED fallback,
         * like any other unknown code.
         */
        DISCONNECTED (1),  
        CONNECTING (2),  
        CONNECTED (3),  
        RECONNECTING (4),  
        FAILED (5);  

        private int value;

        RtmConnectionState(int value) {
            this.value = value;
        }

        public static RtmConnectionState getEnum(int value) {
            for (RtmConnectionState type : RtmConnectionState.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return DISCONNECTED;
        }

        public static int getValue(RtmConnectionState type) {
            // Null returns 1, the code of DISCONNECTED.
            return type != null ? type.value : DISCONNECTED.value;
        }
    };

    /**
     * The reason of connection change.
     */
    public enum RtmConnectionChangeReason {
        /**
         * CONNECTING holds code 0 and is the default for unknown or null input in both getEnum and
         * getValue.
         */
        CONNECTING (0),  
        JOIN_SUCCESS (1),   
        INTERRUPTED (2),  
        BANNED_BY_SERVER (3),  
        JOIN_FAILED (4),  
        LEAVE_CHANNEL (5),  
        INVALID_APP_ID (6),  
        INVALID_CHANNEL_NAME (7),  
        INVALID_TOKEN (8), 
        TOKEN_EXPIRED (9), 
        REJECTED_BY_SERVER (10), 
        SETTING_PROXY_SERVER (11), 
        RENEW_TOKEN (12), 
        CLIENT_IP_ADDRESS_CHANGED (13), 
        KEEP_ALIVE_TIMEOUT (14), 
        REJOIN_SUCCESS (15), 
        LOST (16), 
        ECHO_TEST (17), 
        CLIENT_IP_ADDRESS_CHANGED_BY_USER (18), 
        SAME_UID_LOGIN (19), 
        TOO_MANY_BROADCASTERS (20), 
        LICENSE_VALIDATION_FAILURE (21), 
        STREAM_CHANNEL_NOT_AVAILABLE (22), 
        INCONSISTENT_APPID (23), 
        /**
         * The codes jump from 23 to 10001, so a position in values() cannot stand in for a code;
         * getEnum uses the map built below.
         */
        LOGIN_SUCCESS (10001),  
        LOGOUT (10002),  
        PRESENCE_NOT_READY (10003);

        private int value;
        /**
         * Filled once in the static block; the field must stay declared before that block, which
         * reads it, because static initializers run in textual order. Enum constants are created
         * earlier still, so values() is complete by then.
         */
        private static final Map<Integer, RtmConnectionChangeReason> cache = new HashMap<Integer, RtmConnectionChangeReason>();
        static
        {
            for (RtmConnectionChangeReason type : RtmConnectionChangeReason.values()) {
                // Each constant is stored under its own code from getValue; the codes are all
                // distinct, so no entry overwrites another.
                cache.put(getValue(type), type);
            }
        }

        RtmConnectionChangeReason(int value) {
            this.value = value;
        }

        /**
         * A null argument finds no key in the map and, like an unknown code such as 99, returns
         * CONNECTING.
         */
        public static RtmConnectionChangeReason getEnum(Integer value) {
            return cache.containsKey(value) ? cache.get(value) : CONNECTING;
        }

        public static int getValue(RtmConnectionChangeReason type) {
            // Null returns 0, the code of CONNECTING.
            return type != null ? type.value : CONNECTING.value;
        }
    };

    /**
     * The reason of API call error.
     */
    public enum RtmErrorCode {
        /**
         * OK (0) is the only non-negative code. Failures are negative and grouped by thousands,
         * with the name prefixes CHANNEL_ for -11xxx, STORAGE_ for -12xxx, PRESENCE_ for -13xxx
         * and LOCK_ for -14xxx.
         */
        OK( 0 ),

        /**
         * This -10xxx block has no shared name prefix; in every block the codes count down by one
         * from x001 with no gaps, e.g. -10001 to -10021.
         */
        NOT_INITIALIZED( -10001 ),
        NOT_LOGIN( -10002 ),
        INVALID_APP_ID( -10003 ),
        INVALID_EVENT_HANDLER( -10004 ),
        INVALID_TOKEN( -10005 ),
        INVALID_USER_ID( -10006 ),
        INIT_SERVICE_FAILED( -10007 ),
        INVALID_CHANNEL_NAME( -10008 ),
        TOKEN_EXPIRED( -10009 ),
        LOGIN_NO_SERVER_RESOURCES( -10010 ),
        LOGIN_TIMEOUT( -10011 ),
        LOGIN_REJECTED( -10012 ),
        LOGIN_ABORTED( -10013 ),
        INVALID_PARAMETER( -10014 ),
        LOGIN_NOT_AUTHORIZED( -10015 ),
        INCONSISTENT_APPID( -10016 ),
        DUPLICATE_OPERATION( -10017 ),
        INSTANCE_ALREADY_RELEASED( -10018 ),
        INVALID_CHANNEL_TYPE( -10019 ),
        RTM_ERROR_INVALID_ENCRYPTION_PARAMETER( -10020 ),
        RTM_ERROR_OPERATION_RATE_EXCEED_LIMITATION( -10021 ),

        CHANNEL_NOT_JOINED( -11001 ),
        CHANNEL_NOT_SUBSCRIBED( -11002 ),
        CHANNEL_EXCEED_TOPIC_USER_LIMITATION( -11003 ),
        CHANNEL_IN_REUSE( -11004 ),
        CHANNEL_INSTANCE_EXCEED_LIMITATION( -11005 ),
        CHANNEL_IN_ERROR_STATE( -11006 ),
        CHANNEL_JOIN_FAILED( -11007 ),
        CHANNEL_INVALID_TOPIC_NAME( -11008 ),
        CHANNEL_INVALID_MESSAGE( -11009 ),
        CHANNEL_MESSAGE_LENGTH_EXCEED_LIMITATION( -11010 ),
        CHANNEL_INVALID_USER_LIST( -11011 ),
        CHANNEL_NOT_AVAILABLE( -11012 ),
        CHANNEL_TOPIC_NOT_SUBSCRIBED( -11013 ),
        CHANNEL_EXCEED_TOPIC_LIMITATION( -11014 ),
        CHANNEL_JOIN_TOPIC_FAILED( -11015 ),
        CHANNEL_TOPIC_NOT_JOINED( -11016 ),
        CHANNEL_TOPIC_NOT_EXIST( -11017 ),
        CHANNEL_INVALID_TOPIC_META( -11018 ),
        CHANNEL_SUBSCRIBE_TIMEOUT( -11019 ),
        CHANNEL_SUBSCRIBE_TOO_FREQUENT( -11020 ),
        CHANNEL_SUBSCRIBE_FAILED( -11021 ),
        CHANNEL_UNSUBSCRIBE_FAILED( -11022 ),
        CHANNEL_ENCRYPT_MESSAGE_FAILED( -11023 ),
        CHANNEL_PUBLISH_MESSAGE_FAILED( -11024 ),
        CHANNEL_PUBLISH_MESSAGE_TOO_FREQUENT( -11025 ),
        CHANNEL_PUBLISH_MESSAGE_TIMEOUT( -11026 ),
        CHANNEL_NOT_CONNECTED( -11027 ),
        CHANNEL_LEAVE_FAILED( -11028 ),
        CHANNEL_CUSTOM_TYPE_LENGTH_OVERFLOW( -11029 ),
        CHANNEL_INVALID_CUSTOM_TYPE( -11030 ),
        CHANNEL_UNSUPPORTED_MESSAGE_TYPE( -11031 ),
        CHANNEL_PRESENCE_NOT_READY( -11032 ),
        CHANNEL_RECEIVER_OFFLINE( -11033 ),

        STORAGE_OPERATION_FAILED( -12001 ),
        STORAGE_METADATA_ITEM_EXCEED_LIMITATION( -12002 ),
        STORAGE_INVALID_METADATA_ITEM( -12003 ),
        STORAGE_INVALID_ARGUMENT( -12004 ),
        STORAGE_INVALID_REVISION( -12005 ),
        STORAGE_METADATA_LENGTH_OVERFLOW( -12006 ),
        STORAGE_INVALID_LOCK_NAME( -12007 ),
        STORAGE_LOCK_NOT_ACQUIRED( -12008 ),
        STORAGE_INVALID_KEY( -12009 ),
        STORAGE_INVALID_VALUE( -12010 ),
        STORAGE_KEY_LENGTH_OVERFLOW( -12011 ),
        STORAGE_VALUE_LENGTH_OVERFLOW( -12012 ),
        STORAGE_DUPLICATE_KEY( -12013 ),
        STORAGE_OUTDATED_REVISION( -12014 ),
        STORAGE_NOT_SUBSCRIBE( -12015 ),
        STORAGE_INVALID_METADATA_INSTANCE( -12016 ),
        STORAGE_SUBSCRIBE_USER_EXCEED_LIMITATION( -12017 ),
        STORAGE_OPERATION_TIMEOUT( -12018 ),
        STORAGE_NOT_AVAILABLE( -12019 ),

        PRESENCE_NOT_CONNECTED( -13001 ),
        PRESENCE_NOT_WRITABLE( -13002 ),
        PRESENCE_INVALID_ARGUMENT( -13003 ),
        PRESENCE_CACHED_TOO_MANY_STATES( -13004 ),
        PRESENCE_STATE_COUNT_OVERFLOW( -13005 ),
        PRESENCE_INVALID_STATE_KEY( -13006 ),
        PRESENCE_INVALID_STATE_VALUE( -13007 ),
        PRESENCE_STATE_KEY_SIZE_OVERFLOW( -13008 ),
        PRESENCE_STATE_VALUE_SIZE_OVERFLOW( -13009 ),
        PRESENCE_STATE_DUPLICATE_KEY( -13010 ),
        PRESENCE_USER_NOT_EXIST( -13011 ),
        PRESENCE_OPERATION_TIMEOUT( -13012 ),
        PRESENCE_OPERATION_FAILED( -13013 ),

        LOCK_OPERATION_FAILED( -14001 ),
        LOCK_OPERATION_TIMEOUT( -14002 ),
        LOCK_OPERATION_PERFORMING( -14003 ),
        LOCK_ALREADY_EXIST( -14004 ),
        LOCK_INVALID_NAME( -14005 ),
        LOCK_NOT_ACQUIRED( -14006 ),
        LOCK_ACQUIRE_FAILED( -14007 ),
        LOCK_NOT_EXIST( -14008 ),
        LOCK_NOT_AVAILABLE( -14009 );

        private int value;
        /**
         * Same map lookup as RtmConnectionChangeReason, and likewise declared before the static
         * block that fills it.
         */
        private static final Map<Integer, RtmErrorCode> cache =  new HashMap<Integer, RtmErrorCode>();
        static
        {
            for (RtmErrorCode type : RtmErrorCode.values()) {
                // Keyed by each constant's own code, so every code maps back to exactly one
                // constant.
                cache.put(getValue(type), type);
            }
        }

        RtmErrorCode(int value) {
            this.value = value;
        }

        public static RtmErrorCode getEnum(Integer value) {
            // An unknown code such as -99999, or null, returns OK, the constant for code 0.
            return cache.containsKey(value) ? cache.get(value) : OK;
        }

        public static int getValue(RtmErrorCode type) {
            // Null returns 0, the code of OK.
            return type != null ? type.value : OK.value;
        }
    };
}
