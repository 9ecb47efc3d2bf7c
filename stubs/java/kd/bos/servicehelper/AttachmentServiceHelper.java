// Stand-in for the platform's kd.bos.servicehelper.AttachmentServiceHelper: attachments kept in memory per bill
// (form id + primary key) and attachment panel key. Each attachment is a map with uid, name, url, size, attKey and
// createdate; a path that is not a URL gets its download URL (FileUtils.getRealPath).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.fileservice.FileService;
import kd.hdtc.hrdbs.common.util.FileUtils;

public class AttachmentServiceHelper {
    /** form id + "|" + pk -> attachments of that bill, in binding order. */
    private static final Map<String, List<Map<String, Object>>> BILLS = new ConcurrentHashMap<>();

    public static Map<String, Object> genBindingParam(String formId, String pkId, List<AttDto> attachments) {
        Map<String, Object> param = new HashMap<>();
        param.put("formId", formId);
        param.put("pkId", pkId);
        param.put("attachments", attachments);
        return param;
    }

    /** Binds the attachments of a genBindingParam map; the result has success (Boolean) and message. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> bindingAttachment(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<>();
        Object formId = param.get("formId");
        Object pkId = param.get("pkId");
        List<AttDto> attachments = (List<AttDto>) param.get("attachments");
        if (formId == null || pkId == null || attachments == null) {
            result.put("success", Boolean.FALSE);
            result.put("message", "formId, pkId and attachments are required");
            return result;
        }
        List<Map<String, Object>> bill = BILLS.computeIfAbsent(key(formId, pkId), k -> new ArrayList<>());
        for (AttDto dto : attachments) {
            String url = dto.path.contains("://") ? dto.path : FileUtils.getRealPath(dto.path);
            String file = FileService.path(dto.path);
            Map<String, Object> att = new HashMap<>();
            att.put("uid", UUID.randomUUID().toString());
            att.put("name", file.substring(file.replace('\\', '/').lastIndexOf('/') + 1));
            att.put("url", url);
            att.put("size", dto.size);
            att.put("attKey", dto.attKey);
            att.put("createdate", new Date());
            synchronized (bill) {
                bill.add(att);
            }
        }
        result.put("success", Boolean.TRUE);
        result.put("message", "");
        return result;
    }

    public static List<Map<String, Object>> getAttachments(String formId, long pkId, String attKey) {
        List<Map<String, Object>> bill = BILLS.getOrDefault(key(formId, pkId), new ArrayList<>());
        synchronized (bill) {
            return bill.stream().filter(att -> attKey == null || attKey.equals(att.get("attKey")))
                    .map(att -> (Map<String, Object>) new HashMap<>(att)).collect(Collectors.toList());
        }
    }

    public static void remove(String formId, Object pkId) {
        BILLS.remove(key(formId, pkId));
    }

    private static String key(Object formId, Object pkId) {
        return formId + "|" + pkId;
    }
}
