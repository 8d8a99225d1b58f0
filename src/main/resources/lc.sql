-- Letters of credit opened and received, their contract entries, arrivals and presentations.
create table lc_lettercredit(id bigint primary key, creditno varchar, org bigint references bos_org,
    bank bigint references bd_finorginfo, currency bigint references bd_currency, amount decimal(19,2),
    bizdate date, vadate date, isnationalcard varchar, isforward varchar, credittype varchar);
create table lc_receipt(id bigint primary key, creditno varchar, org bigint references bos_org,
    bank bigint references bd_finorginfo, currency bigint references bd_currency, amount decimal(19,2),
    bizdate date, vadate date, isnationalcard varchar, isforward varchar, credittype varchar, redate date);
create table lc_lettercredit_entrys(id bigint references lc_lettercredit, contractnum varchar);
create table lc_receipt_entrys(id bigint references lc_receipt, contractnum varchar);
create table lc_arrival(id bigint primary key, lettercredit bigint references lc_lettercredit,
    arrivaldate date, arrivalstatus varchar, arramount decimal(19,2), arrpayamount decimal(19,2));
create table lc_present(id bigint primary key, lettercredit bigint references lc_receipt,
    arrivaldate date, arrivalstatus varchar, arramount decimal(19,2), arrpayamount decimal(19,2));
