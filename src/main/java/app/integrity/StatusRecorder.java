/*
 * Holds the status codes the caller fixed at start and two append-only lists the checks fill while
 * running. SyncStatusPreference.persistStatus, for example, adds the status code to codes on each
 * run and adds its reason to reasons when the result's first group found something. Both lists
 * keep duplicates and call order.
 */
package app.integrity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's status codes and collects the codes the checks ran under and the reasons they
 * found.
 */
public class StatusRecorder {
    /**
     * Each code is a nullable Integer; Caller sets every code to 3 and passes its own API level.
     */
    public static final class Status {
        public final Integer code;
        public final Integer stateCode;
        public final Integer rootCode;
        public final Integer binaryCheckCode;
        public final Integer packageCheckCode;
        public final Integer apiLevel;

        public Status(Integer code, Integer stateCode, Integer rootCode, Integer binaryCheckCode, Integer packageCheckCode, Integer apiLevel) {
            this.code = code;
            this.stateCode = stateCode;
            this.rootCode = rootCode;
            this.binaryCheckCode = binaryCheckCode;
            this.packageCheckCode = packageCheckCode;
            this.apiLevel = apiLevel;
        }

        public Integer getCode() {
            return this.code;
        }

        public Integer getStateCode() {
            return this.stateCode;
        }

        public Integer getRootCode() {
            return this.rootCode;
        }

        public Integer binaryCheckCode() {
            return this.binaryCheckCode;
        }

        public Integer packageCheckCode() {
            return this.packageCheckCode;
        }

        public Integer getApiLevel() {
            return this.apiLevel;
        }
    }

    public final Status status;
    /**
     * Tests read these lists directly, for example reasons.contains(CheckBase.TAG).
     */
    public final List<Integer> codes = new ArrayList<>();
    public final List<String> reasons = new ArrayList<>();

    public StatusRecorder(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * A null code is stored as given.
     */
    public void recordCode(Integer code) {
        this.codes.add(code);
    }

    public void recordCodeWithReason(Integer code, String reason) {
        this.reasons.add(reason);
    }
}
