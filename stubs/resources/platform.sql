-- Stand-in for the host platform's tables: orgs, currencies, banks and exchange rates.
create table bos_org(id bigint primary key, name varchar);
create table bd_currency(id bigint primary key, number varchar, name varchar);
create table bd_finorginfo(id bigint primary key, name varchar);
create table bd_exrate(currency bigint references bd_currency, tocurrency bigint references bd_currency, rate decimal(19,6));
