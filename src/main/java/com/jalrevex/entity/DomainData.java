/*
 * Two-level holder; callers read the server-sent domain name through getDomain() and then
 * getDomainName().
 */
package com.jalrevex.entity;

/**
 * 服务器下发的接口域名
 */
public class DomainData {
    private Domain domain;

    public Domain getDomain() {
        return domain;
    }

    public static class Domain {
        private String domainName;

        public String getDomainName() {
            return domainName;
        }
    }
}
