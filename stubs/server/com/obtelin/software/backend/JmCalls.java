/*
 * Backend stand-in: the picture app's server calls (the cltc-*, base-sms-code and uploadFile
 * paths of network/Interfaces): captcha and SMS codes, register, log in, reset the password,
 * member info, system config, file upload, pictures ("enpic") and feedback. Answers are
 * {code, message, object}; a refusal is another code with a message (300 for an unknown member).
 */
package com.obtelin.software.backend;

import static com.obtelin.software.backend.Backend.map;
import static com.obtelin.software.backend.Backend.md5;
import static com.obtelin.software.backend.Backend.object;
import static com.obtelin.software.backend.Backend.refuse;

import com.obtelin.software.backend.Backend.Refusal;
import com.obtelin.software.backend.Backend.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class JmCalls {
    private final Store st;

    JmCalls(Store store) {
        this.st = store;
    }

    Map<String, Object> handle(String path, Req r) {
        switch (path) {
            case "base-sms-code/captchaKey":
                return object("获取成功", map("captchaKey", st.newCaptcha()));
            case "base-sms-code/tel/code":
                String tel = r.need("tel", "手机号不能为空");
                st.checkCaptcha(r.s("captchaKey"), r.s("captchCode"));
                st.sendSms(tel);
                return object("验证码已发送", null);
            case "cltc-member/front/register":
                return register(r);
            case "cltc-member/front/userLogin":
                Store.Member m = st.memberByPhone(r.need("phone", "手机号不能为空"));
                if (m == null) {
                    throw refuse("该手机号未注册");
                }
                if (!m.pwd.equals(md5(r.need("pwd", "密码不能为空")))) {
                    throw refuse("密码错误");
                }
                return object("登录成功", m.id);
            case "cltc-member/front/updatePwd":
                Store.Member forgot = st.memberByPhone(r.need("phone", "手机号不能为空"));
                if (forgot == null) {
                    throw refuse("该手机号未注册");
                }
                String pwd = r.need("pwd", "新密码不能为空");
                st.checkSms(forgot.phone, r.s("smsCode"));
                forgot.pwd = md5(pwd);
                return object("修改成功", null);
            case "cltc-member/front/userInfo":
                Store.Member me = member(r.s("id"));
                return object("获取成功", map("id", me.id, "nickName", me.nick(), "phone", me.phone,
                        "inviteCode", me.inviteCode, "createTime", Store.time(me.createTime), "avatar", me.avatar));
            case "cltc-member/update/userinfo":
                Store.Member edited = member(r.s("id"));
                if (r.s("nickName") != null) {
                    edited.nickName = r.s("nickName").trim();
                }
                if (r.s("avatar") != null && !r.s("avatar").trim().isEmpty()) {
                    edited.avatar = r.s("avatar").trim();
                }
                return object("修改成功", null);
            case "cltc-config/systemConfig":
                List<Object> config = new ArrayList<>();
                for (String code : st.data.getAsJsonObject("config").keySet()) {
                    config.add(map("code", code, "value", st.config(code)));
                }
                return object("获取成功", config);
            case "uploadFile/upload-file-tencent-cos":
                Store.Upload upload = r.part();
                if (upload == null || upload.bytes.length == 0) {
                    throw refuse("上传文件不能为空");
                }
                String id = st.nextId() + (upload.contentType.contains("png") ? ".png" : ".jpg");
                st.files.put(id, upload);
                return object("上传成功", st.baseUrl + "files/" + id);
            case "cltc-enpic/enpic/add":
                Store.Member owner = member(r.s("memberId"));
                String pictureId = st.nextId();
                st.pictures.put(pictureId, map("id", pictureId, "memberId", owner.id,
                        "enpicTitle", r.need("enpicTitle", "标题不能为空"), "enpicPwd", r.need("enpicPwd", "密码不能为空"),
                        "enpicUrl", r.need("enpicUrl", "图像不能为空"), "shareStauts", 0, "stauts", 0,
                        "createTime", Store.time(Store.now())));
                return object("添加成功", null);
            case "cltc-enpic/enpic/update":
                Map<String, Object> picture = picture(r.s("id"));
                for (String field : new String[]{"enpicTitle", "enpicPwd"}) {
                    if (r.s(field) != null) {
                        picture.put(field, r.need(field, "标题和密码不能为空"));
                    }
                }
                if (r.s("shareStauts") != null) {
                    picture.put("shareStauts", r.i("shareStauts", 0) == 1 ? 1 : 0);
                }
                return object("修改成功", null);
            case "cltc-enpic/enpic/del":
                st.pictures.remove(picture(r.s("id")).get("id"));
                return object("删除成功", null);
            case "cltc-enpic/enpic/list":
                String memberId = member(r.s("memberId")).id;
                return pictures(r, p -> p.get("memberId").equals(memberId));
            case "cltc-enpic/enpic/gc/list":
                String key = r.s("searchKey") == null ? "" : r.s("searchKey").trim();
                return pictures(r, p -> p.get("shareStauts").equals(1) && p.get("stauts").equals(0)
                        && ((String) p.get("enpicTitle")).contains(key));
            case "cltc-feedback/feedback/add":
                st.feedback.add(map("memberId", member(r.s("memberId")).id,
                        "feedbackContents", r.need("feedbackContents", "反馈内容不能为空"),
                        "enpicTitle", r.s("enpicTitle"), "remark", r.s("remark"), "createTime", Store.time(Store.now())));
                return object("提交成功", null);
            default:
                return null;
        }
    }

    private Map<String, Object> register(Req r) {
        String phone = r.need("phone", "手机号不能为空");
        String pwd = r.need("pwd", "密码不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw refuse("请输入正确的手机号");
        }
        if (st.memberByPhone(phone) != null) {
            throw refuse("该手机号已注册");
        }
        Store.Member inviter = null;
        String inviteCode = r.s("inviteCode");
        if (inviteCode != null && !inviteCode.trim().isEmpty()) {
            inviter = st.memberByInviteCode(inviteCode.trim());
            if (inviter == null) {
                throw refuse("邀请码不存在");
            }
        }
        st.checkSms(phone, r.s("smsCode"));
        st.newMember(phone, md5(pwd), inviter);
        return object("注册成功", null);
    }

    private Store.Member member(String id) {
        Store.Member m = id == null ? null : st.members.get(id);
        if (m == null) {
            throw new Refusal(300, "登录已失效，请重新登录");
        }
        return m;
    }

    private Map<String, Object> picture(String id) {
        Map<String, Object> p = id == null ? null : st.pictures.get(id);
        if (p == null) {
            throw refuse("图像不存在");
        }
        return p;
    }

    /** One page (pages from 1, row per page) of pictures, newest first, with their owners. */
    private Map<String, Object> pictures(Req r, java.util.function.Predicate<Map<String, Object>> filter) {
        int page = Math.max(1, r.i("pages", 1));
        int row = Math.max(1, r.i("row", 10));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> p : st.pictures.values()) {
            if (filter.test(p)) {
                Store.Member owner = st.members.get((String) p.get("memberId"));
                Map<String, Object> record = map("avatar", owner.avatar, "nickName", owner.nick());
                record.putAll(p);
                all.add(0, record);
            }
        }
        int from = (page - 1) * row;
        List<Map<String, Object>> records = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + row));
        return object("获取成功", map("records", records, "currentPage", page, "total", all.size()));
    }
}
